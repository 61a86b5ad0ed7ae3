/*
 * Lets a signed-in user buy gold with Alipay from a grid of recharge packages. On start it asks
 * the server whether a promotion is on, then loads the package list from one of two XML resources
 * and shows one image per package, with the main-thread handler applying the title and the
 * adapter. Tapping a package asks the server for a PayCode, which supplies the trade number,
 * notify URL, seller and private key for an RSA-signed order that a background thread hands to
 * PayTask. The tapped position, the parsed products and the PayCode are shared fields that this
 * request chain reads in turn. A payment result the handler counts as success sets result code 88
 * and closes the screen.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.PayCode;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.DimensUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;

/**
 * 描述 :  前段支付宝充值
 */
public class AlipayRechargeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private MyGridView gridview;
    /**
     * Packages parsed from XML, indexed by grid position; it is null until initProducts succeeds,
     * and while null the adapter reports zero cells.
     */
    private Product products[];
    /**
     * Drawable ids for the grid cells, indexed by the same position as products, so the XML must
     * not list more packages than this array holds.
     */
    private int[] golds;
    /**
     * Progress dialog for the current step; each step that opens a new one overwrites this field,
     * and every MyAsync branch dismisses it when its request finishes.
     */
    private ProgressDialog dialog;
    private TextView title;
    /**
     * RQF_PAY and RQF_LOGIN serve both as handler message codes and as MyAsync request types: 2
     * for the add-gold call, 3 for fetching the PayCode.
     */
    private static final int RQF_PAY = 2;//支付
    private static final int RQF_LOGIN = 3;
    /**
     * Filled from the server JSON in the RQF_LOGIN branch before initAlipay runs; getNewOrderInfo
     * and the signing step read it, so the order cannot be built until that response has arrived.
     */
    private PayCode payCode;
    private UserSystem userSystem;
    private static final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";

    private static final String url_38 = "mrkj_activity.html?doAction=activity38";
    /**
     * Grid position of the last tapped package; the payment thread and alipaySucAddGold read it
     * later, so a later tap changes which package they use.
     */
    private int position;
    /**
     * Created in a field initializer on the main thread, so it applies UI updates posted from the
     * payment thread and from network callbacks; message 0 sets the promotional title and message
     * 1 installs the grid adapter once products are parsed.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    title.setText("支付宝充值(活动)");
                    break;
                case 1:
                    gridview.setAdapter(new GridViewAdapter());
                    break;
                case RQF_PAY:
                    com.galbedex.base.model.PayManager.Result payResult = new com.galbedex.base.model.PayManager.Result(
                            (String) msg.obj);
                    String re = (String) msg.obj;
                    // Success is decided by whether the raw result string contains 9000; on
                    // success the caller receives result code 88, otherwise the parsed result text
                    // is shown and the screen stays open.
                    if (re.contains("9000")) {
                        Toast.makeText(AlipayRechargeActivity.this,
                                "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(88);
                        finish();
                    } else {
                        Toast.makeText(AlipayRechargeActivity.this,
                                payResult.getResult(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RQF_LOGIN:
                    com.galbedex.base.model.PayManager.Result loginResult = new com.galbedex.base.model.PayManager.Result(
                            (String) msg.obj);
                    Toast.makeText(AlipayRechargeActivity.this,
                            loginResult.getResult(), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(AlipayRechargeActivity.this, "支付失败,请重试!",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifubao_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        gridview = (MyGridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        inflater = LayoutInflater.from(this);
        // A null user only opens the login dialog and loading goes on; onItemClick reads the user
        // id, so a user must exist by the time a package is tapped.
        userSystem = getUserSystem(this);
        if (userSystem == null) {
            LoginDialog.initDialog(this, 0);
        }
        dialog = CustomProgressDialog.show(this, null, "正在载入...");

        // Request type 0: its onFinish hands the body to initProducts, where the text "1" selects
        // the promotional package set; a failed request leaves the body null, so the normal set is
        // used.
        HttpUtil.get(this, "http://test.fortune-app.example/sm/" + url_38, new MyAsync(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Turns the tapped package's display strings into numbers and requests a PayCode with request
     * type 3. For example, price "10元" becomes 10 and is sent multiplied by 100 as 1000; a body
     * "100金币+..." gives gold 100 from the text before the first plus; subject "送20元" gives a bonus
     * of 20. Text of any other shape makes parseInt throw.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dialog = CustomProgressDialog.show(this, null, "正在初始化信息...");
        this.position = position;
        Product probean = products[position];
        int price = Integer.parseInt(probean.price.replace("元", ""));
        int gold = Integer.parseInt(probean.body.split("[+]")[0].replace("金币",
                ""));
        int getgold = Integer.parseInt(probean.subject.replace("送", "")
                .replace("元", ""));
        FactoryManager.getPostObject().getZfbPay(this,
                userSystem.getUserId(), price * 100, gold, getgold,
                new MyAsync(3));
    }

    // 初始化产品数据
    private void initProducts(String content) {
        XmlResourceParser parser;
        // The content "1" picks the promotional XML, the promotional title message and the
        // matching images; any other value, including null after a failed request, picks the
        // normal set.
        if ("1".equals(content)) {
            parser = getResources().getXml(R.xml.products_38);
            handler.sendEmptyMessage(0);
            golds = new int[]{R.drawable.recharge_5_gold_38,
                    R.drawable.recharge_10_gold_38,
                    R.drawable.recharge_30_gold_38,
                    R.drawable.recharge_50_gold_38,
                    R.drawable.recharge_100_gold_38,
                    R.drawable.recharge_500_gold_38};
        } else {
            parser = getResources().getXml(R.xml.products);
            golds = new int[]{R.drawable.recharge_5_gold,
                    R.drawable.recharge_10_gold, R.drawable.recharge_30_gold,
                    R.drawable.recharge_50_gold, R.drawable.recharge_100_gold,
                    R.drawable.recharge_500_gold};
        }
        // 存放产品信息
        List<Product> productList = new ArrayList<AlipayRechargeActivity.Product>();
        // Attributes are read by index, so each product element must list subject, body and price
        // in that order. A parse exception is only printed and leaves products as it was, which is
        // null on first load and shows an empty grid.
        try {
            // 一直循环到文档的结束
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                // 当找到标签时
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("product")) {
                    Product product = new Product();
                    // 属性按顺序依次为 subject、body、price
                    product.subject = parser.getAttributeValue(0);
                    product.body = parser.getAttributeValue(1);
                    product.price = parser.getAttributeValue(2);
                    productList.add(product);
                }
            }
            products = new Product[productList.size()];
            productList.toArray(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PayTask.pay on a new thread and posts its result to the handler as RQF_PAY. The
     * signature is computed over the order string alone, then URL-encoded and appended together
     * with the sign type, so those two trailing fields are not part of what is signed.
     */
    private void initAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("TestData", "initAlipay = start");
                    String info = getNewOrderInfo(position);
                    String sign = Rsa.sign(
                            info,payCode.getPrivate_key());
                    sign = URLEncoder.encode(sign, "UTF-8");
                    info += "&sign=\"" + sign + "\"&"
                            + getSignType();
                    Log.e("test", "info = " + info);
                    String orderInfo = info;
                    Log.e("TestData", "initAlipay = center");
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(AlipayRechargeActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(getJson(orderInfo));
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    Log.e("TestData", "initAlipay = end");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }
        };
        new Thread(payRunnable).start();
    }

    /*
   * 创建订单信息
   */
    private String getNewOrderInfo(int position) {
        // Builds key="value" pairs joined by &, taking the trade number, notify URL and seller
        // from payCode and the subject, body and price from the package at the given position.
        // Only the two URLs are URL-encoded, and total_fee is the price text with 元 removed, so
        // "10元" becomes "10".
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append("YOUR_ALIPAY_PARTNER_ID");
        sb.append("\"&out_trade_no=\"");
        sb.append(payCode.getOut_trade_no());
        sb.append("\"&subject=\"");
        sb.append(products[position].subject);
        sb.append("\"&body=\"");
        sb.append(products[position].body);
        sb.append("\"&total_fee=\"");
        sb.append(products[position].price.replace("元", ""));
        sb.append("\"&notify_url=\"");
        // 网址需要做URL编码
        sb.append(URLEncoder.encode(payCode.getNotify_url()));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append(payCode.getSeller_email());
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");
        return new String(sb);
    }

    /**
     * 获取外部订单号
     */
    private String getOutTradeNo() {
        // Takes a ten-digit month-to-second timestamp, appends a random int and keeps the first 15
        // characters, that is, the timestamp plus the int's first five characters, with a minus
        // sign counting as one. For example, 0312143005 with 123456789 gives 031214300512345.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Response handler whose requestType picks what onFinish does with the body. onSuccess only
     * stores the body text; onFinish, which the library runs after success or failure, acts on it,
     * so a failed request reaches onFinish with sucContent still null.
     */
    private class MyAsync extends AsyncHttpResponseHandler {
        private String sucContent;
        private int requestType;

        public MyAsync(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            if (responseBody != null) {
                String content = new String(responseBody);
                sucContent = content;
            }
        }

        @Override
        public void onFinish() {
            // Type 0 builds products first and only then queues message 1, so the adapter the
            // handler installs sees the parsed array.
            if (requestType == 0) {
                initProducts(sucContent);
                handler.sendEmptyMessage(1);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (1 == requestType) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (sucContent != null && sucContent.contains("#")) {
                    try {
                        Configuration.DEFAULT_SELLER = sucContent.split("#")[0];
                        Configuration.PRIVATE = sucContent.split("#")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Configuration.DEFAULT_SELLER != null
                            && Configuration.DEFAULT_SELLER.length() > 0) {
                        initAlipay();
                    } else {
                        showErrorMsg("初始化失败");
                    }
                } else {
                    showErrorMsg("初始化失败");
                }
            } else if (RQF_PAY == requestType) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (sucContent != null && "1".equals(sucContent)) {
                    showSuccessMsg("充值成功");
                    setResult(88);
                    finish();
                } else {
                    addGold();
                }
            } else if (RQF_LOGIN == requestType) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (sucContent != null && HasDatas(sucContent)) {
                    payCode = (PayCode) FactoryManager.getFromJson().fromJsonIm(sucContent, PayCode.class);
                    if (payCode != null) {
                        initAlipay();
                    } else {
                        showErrorMsg("初始化信息失败！");
                    }
                } else {
                    showErrorMsg("初始化信息失败！");
                }

            }
        }

    }

    /**
     * Raw display strings from one product element; onItemClick and alipaySucAddGold parse them
     * into numbers, and getNewOrderInfo copies them into the order text.
     */
    private class Product {
        public String subject;
        public String body;
        public String price;
    }

    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty products array gives zero cells, so the grid stays empty until
            // parsing succeeds.
            return products != null && products.length > 0 ? products.length
                    : 0;
        }

        @Override
        public Product getItem(int position) {
            return products != null && products.length > 0 ? products[position]
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recharge_gold_item_view, null);
                holder = new ViewHolder();
                int width = DimensUtil.getScreenWidth(AlipayRechargeActivity.this)
                        - DimensUtil.dip2px(AlipayRechargeActivity.this, 30);
                // Each cell spans the full width and is 176/2 over 327 of the screen width minus
                // 30dp. For example, on a 1080-pixel screen where 30dp is 90 pixels, the width is
                // 990 and the height is 990*176/2/327 = 266; multiplying first keeps integer
                // division from truncating early.
                int height = width * 176 / 2 / 327;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(param);
                holder.gold = (ImageView) convertView.findViewById(R.id.gold);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views reuse the holder's ImageView, and only the image for this position is
            // set on each bind.
            holder.gold.setBackgroundResource(golds[position]);
            return convertView;
        }

        private class ViewHolder {
            private ImageView gold;
        }
    }

    /**
     * Strips a leading byte order mark by keeping the text from the first { through the last };
     * any other string, including null, comes back unchanged.
     */
    public String getJson(String jsonStr) {
        if (jsonStr != null && jsonStr.startsWith("\uFEFF")) {
            jsonStr = jsonStr.substring(jsonStr.indexOf("{"),
                    jsonStr.lastIndexOf("}") + 1);
        }
        return jsonStr;
    }

    /**
     * Credits the package's gold plus bonus through addPoint with request type RQF_PAY, re-parsing
     * the same strings as onItemClick; with gold 100 and bonus 20 it sends "120". The retry button
     * in addGold calls it.
     */
    private void alipaySucAddGold() {
        dialog = CustomProgressDialog.show(this, null, "正在充值...");
        Product probean = products[position];
        int gold = Integer.parseInt(probean.body.split("[+]")[0].replace("金币",
                ""));
        int getgold = Integer.parseInt(probean.subject.replace("送", "")
                .replace("元", ""));
        FactoryManager.getPostObject().addPoint(this, "zfb",
                userSystem.getUserId() + "", String.valueOf(gold + getgold),
                "14", new MyAsync(RQF_PAY));
    }

    /**
     * Shows the failure dialog. The positive button repeats the credit call, which comes back here
     * if that call fails again. The negative button opens wireless settings and sets isResume on
     * the background service when one is running.
     */
    private void addGold() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("充值失败");
        builder.setMessage("尊敬的【知命】用户，您的充值没有成功，请检查网络后继续充值，此操作不会重复扣费。");
        builder.setPositiveButton("继续充值", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alipaySucAddGold();
            }
        });
        builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(
                        Settings.ACTION_WIRELESS_SETTINGS));
                if (SmBackService.deskService != null) {
                    SmBackService.deskService.isResume = true;
                }
            }
        });
        builder.create();
        builder.show();
    }
}
