/*
 * Presents the user's own service types and the general types they can still add, for an
 * IMyMasterService view. myServices holds the latest own list, from either the network or the
 * cache. addServiceCache holds the general list. loadAddServices filters the general list against
 * myServices, so its output depends on which own list was loaded last. Deleting and changing
 * status both post through setMyServiceStatus, and only a successful delete updates myServices.
 */
package com.galbedex.qince.presenter;

import com.galbedex.base.SmApplication;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.qince.views.impl.IMyMasterService;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;

import java.util.ArrayList;
import java.util.List;

public class MyMasterServicePresenter extends BasePresenter<IMyMasterService> {
    /**
     * Null until loadMyServices or loadCachedMyServices delivers a list. deleteMyServices removes
     * entries from it after a successful delete.
     */
    private List<SmMasterType> myServices;
    /**
     * The unfiltered general list from the last fetch, which lets loadAddServices skip the
     * request. Only a network reload of my services resets it to null.
     */
    private List<SmMasterType> addServiceCache;

    public void loadMyServices(int userId) {
        HttpManager.getGetModeImpl().getMyMasterService(userId, new ResultListUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleServices((List<SmMasterType>) o);
            }

            public void handleServices(List<SmMasterType> masterTypes) {
                myServices = masterTypes;
                // Clearing the cached general list forces the next loadAddServices call to fetch
                // it again.
                addServiceCache = null;
                // Results are handed over only while getView() is non-null, but the field above is
                // updated either way.
                if (MyMasterServicePresenter.this.getView() != null) {
                    MyMasterServicePresenter.this.getView().onGetMyMasterServiceResult(masterTypes);
                }
            }
        });
    }

    public void loadCachedMyServices(int userId) {
        // Reads my services from the local data provider. Unlike the network load, it leaves
        // addServiceCache untouched.
        SmDataProvider.getInstance().getMyMasterService(null, userId, new ResultListUICallback() {
            @Override
            public void onNext(Object o) {
                handleCachedServices((List<SmMasterType>) o);
            }

            public void handleCachedServices(List<SmMasterType> masterTypes) {
                myServices = masterTypes;
                if (MyMasterServicePresenter.this.getView() != null) {
                    MyMasterServicePresenter.this.getView().onGetMyMasterServiceCache(masterTypes);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (MyMasterServicePresenter.this.getView() != null) {
                    MyMasterServicePresenter.this.getView().onGetMyMasterServiceCache(null);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * 载入通用的分类
     */
    public void loadAddServices() {
        // One subscriber serves both the cached path and the network path, so filtering and error
        // handling are identical for both.
        SimpleSubscriber<List<SmMasterType>> addServicesResultCallback = new SimpleSubscriber(getView(), true) {
            @Override
            public void onNext(Object o) {
                handleAddServices((List<SmMasterType>) o);
            }

            public void handleAddServices(List<SmMasterType> masterTypes) {
                addServiceCache = masterTypes;
                if (MyMasterServicePresenter.this.getView() != null) {
                    List<SmMasterType> result = new ArrayList<>();
                    // keep only the types that are not already among my services
                    for (SmMasterType type : masterTypes) {
                        boolean isExsit = false;
                        if (myServices != null) {
                            for (SmMasterType added : myServices) {
                                // A general type counts as already added when its getId equals
                                // some own service's getDstid. For example, general ids 1, 2 and 3
                                // with own dstids {2} give the view types 1 and 3. With myServices
                                // null, every type passes.
                                if (type.getId() == added.getDstid()) {
                                    isExsit = true;
                                    break;
                                }
                            }
                        }
                        if (!isExsit) {
                            result.add(type);
                        }
                    }
                    MyMasterServicePresenter.this.getView().onGetAddService(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Default handling runs first; then the parsed error message is toasted on the
                // application context.
                super.onError(e);
                String message = HttpStringUtil.catchTheError(e);
                SmToast.showToast(SmApplication.getInstance(), message);
            }
        };
        // With a cached list, onNext runs right away with no request, and the filtering is redone
        // against the current myServices.
        if (addServiceCache != null) {
            addServicesResultCallback.onNext(addServiceCache);
        } else {
            HttpManager.getGetModeImpl().getAddService(addServicesResultCallback);
        }
    }

    public void deleteMyServices(final List<SmMasterType> deleteList, int userId) {
        // An empty list sends no request and reports success to the view with null content and a
        // null list.
        if (deleteList.isEmpty()) {
            if (getView() != null) {
                getView().onDeleteMyServiceSuccess(null, null);
            }
        } else {
            // The stids are joined with "#". For example, stids 4, 7 and 9 give "4#7#9".
            StringBuilder builder = new StringBuilder("" + deleteList.get(0).getStid());
            if (deleteList.size() > 1) {
                for (int i = 1; i < deleteList.size(); i++) {
                    builder.append("#").append(deleteList.get(i).getStid());
                }
            }
            // Status 0 is posted for the whole joined id string in a single request.
            HttpManager.getPostModelImpl().setMyServiceStatus(userId, builder.toString(), 0, new ResultUICallback(getView(), true) {
                @Override
                public void onNext(Object o) {
                    handleDeleteResult((ReturnJson) o);
                }

                public void handleDeleteResult(ReturnJson returnJson) {
                    // Expects myServices to be non-null, meaning a load succeeded first. removeAll
                    // matches entries by SmMasterType.equals, and it runs even when the view is
                    // gone.
                    myServices.removeAll(deleteList);
                    if (MyMasterServicePresenter.this.getView() != null) {
                        MyMasterServicePresenter.this.getView().onDeleteMyServiceSuccess(returnJson.getContent(), deleteList);
                    }
                }
            });
        }
    }

    public void setServiceStatus(final SmMasterType age, int userId, final int kind) {
        // Sends this type's getId, where deletion sends getStid values.
        HttpManager.getPostModelImpl().setMyServiceStatus(userId, age.getId(), kind, new ResultUICallback(getView(), true) {
            @Override
            public void onNext(Object o) {
                handleStatusResult((ReturnJson) o);
            }

            public void handleStatusResult(ReturnJson returnJson) {
                // Default handling runs first. The kind is written onto the passed object only
                // when a view is present to receive it.
                super.onNext(returnJson);
                if (MyMasterServicePresenter.this.getView() != null) {
                    age.setKind(kind);
                    MyMasterServicePresenter.this.getView().onSetServiceStatusResult(age);
                }
            }
        });
    }
}
