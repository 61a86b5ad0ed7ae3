/*
 * Collects a comment, or a reply to one, and delivers it as a com.galbedex.photozoom broadcast,
 * then closes. The caller supplies pos, shareReplyId, isSubComment and appUserByfirstname as
 * extras. In reply mode, the field is prefilled with a reply prefix naming that user.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ExpressionUtils;

 public class ShareCommentActivity extends BaseActivity implements
 View.OnClickListener {

	 private EditText commentEdit;
	 private int pos;
	 private int shareReplyId;
	 private String firstName;
	 private String appUserByfirstname;
	 private boolean isSubComment;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.setContentView(R.layout.share_comment);
		 
		 pos = getIntent().getIntExtra("pos", -1);
		 isSubComment = getIntent().getBooleanExtra("isSubComment", false);
		 shareReplyId = getIntent().getIntExtra("shareReplyId", -1);
		 appUserByfirstname = getIntent().getStringExtra("appUserByfirstname");
		 commentEdit = (EditText) findViewById(R.id.us_input_edit);
		 if (isSubComment) {
			 firstName = "回复" + appUserByfirstname + " : ";
			 commentEdit.setText(firstName);
			 // Places the cursor after the prefix, so typing continues after it.
			 commentEdit.setSelection(firstName.length());
		 }
		 // Tapping the spare area closes the screen without sending anything.
		 findViewById(R.id.spare_view).setOnClickListener(this);
		 findViewById(R.id.comment_expression_img).setOnClickListener(this);
		 findViewById(R.id.us_comment_submit_btn).setOnClickListener(this);
	 }
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.spare_view:
			 finish();
			 break;
		 case R.id.comment_expression_img:
			 ExpressionUtils.getInstance().createExpressisonDialog(this, commentEdit);
			 break;
		 case R.id.us_comment_submit_btn:
			 String comment = commentEdit.getText().toString().trim();
			 if (isSubComment) {
				 if (comment != null && comment.length() > 0) {
					 // Removes the prefix so only the user's words are sent; for example, prefix
					 // plus "hi" sends "hi". If nothing remains, nothing is sent and the screen
					 // stays open.
					 if (comment.contains(firstName.trim()))
						 comment = comment.replace(firstName.trim(), "").trim();
					 
					 if (comment != null && comment.length() > 0) {
						 Intent share = new Intent("com.galbedex.photozoom");
						 // Receivers of com.galbedex.photozoom use isFrom to tell requests apart: 11
						 // is a reply to a comment, which also carries shareReplyId, and 9 below
						 // is a top-level comment.
						 share.putExtra("isFrom", 11);
						 share.putExtra("pos", pos);
						 share.putExtra("shareReplyId", shareReplyId);
						 share.putExtra("comment", comment);
						 sendBroadcast(share);
						 finish();
					 }
				 }
			 } else {
				 // Empty text is ignored and the screen stays open.
				 if (comment != null && comment.length() > 0) {
					 Intent commentIntent = new Intent("com.galbedex.photozoom");
					 commentIntent.putExtra("isFrom", 9);
					 commentIntent.putExtra("pos", pos);
					 commentIntent.putExtra("comment", comment);
					 sendBroadcast(commentIntent);
					 finish();
				 }
			 }
			 break;
		 }
	 }
 }
