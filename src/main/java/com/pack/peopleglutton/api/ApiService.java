/*
 * Wraps the app's server API and its file-upload storage in static methods that each make one
 * request and report the outcome through a ResultCallback. Methods that send form data clear and
 * refill the shared params map, pass it with the caller's tag to HttpRequests, and unwrap the
 * ResponseBean envelope in a JsonCallback: list endpoints deliver the inner list, action endpoints
 * the envelope status, detail endpoints the data object. Some replies also update UserPrefs or
 * UserSession before the caller hears back. Uploads fetch STS credentials, build an OSS client
 * from them and put each file as its own object, reporting object keys with their input positions.
 */
package com.pack.peopleglutton.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltezo.cache.AppPreferences;
import com.caltezo.cache.DateUtils;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.Logger;
import com.caltezo.cache.Md5Util;
import com.caltezo.cache.SignUtil;
import com.caltezo.http.callback.JsonCallback;
import com.caltezo.http.exception.ApiException;
import com.caltezo.http.bean.ResponseBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.entity.AdItemEntity;
import com.pack.peopleglutton.entity.AuthSubmitEntity;
import com.pack.peopleglutton.entity.BuyEndorPositionEntity;
import com.pack.peopleglutton.entity.CirdataEntity;
import com.pack.peopleglutton.entity.CommentEntity;
import com.pack.peopleglutton.entity.Dishe;
import com.pack.peopleglutton.entity.EndorEntity;
import com.pack.peopleglutton.entity.EndorInviteEntity;
import com.pack.peopleglutton.entity.EndorInviteRecordEntity;
import com.pack.peopleglutton.entity.EndorPayPositionEntity;
import com.pack.peopleglutton.entity.FileUploadEntity;
import com.pack.peopleglutton.entity.FileUploadOwnEntity;
import com.pack.peopleglutton.entity.InviteUserEntity;
import com.pack.peopleglutton.entity.MsgConfigEntity;
import com.pack.peopleglutton.entity.PayOrderEntity;
import com.pack.peopleglutton.entity.PlatformInfoEntity;
import com.pack.peopleglutton.entity.STSEntity;
import com.pack.peopleglutton.entity.SellMsgDetaiListEntity;
import com.pack.peopleglutton.entity.SellerComEntity;
import com.pack.peopleglutton.entity.SellerMsgPriceEntity;
import com.pack.peopleglutton.entity.SellerMsgUsedEntity;
import com.pack.peopleglutton.entity.SellerSystemMsgDetailEntity;
import com.pack.peopleglutton.entity.SellerSystemMsgEntity;
import com.pack.peopleglutton.entity.SellerVipEntity;
import com.pack.peopleglutton.entity.ServiceTimeEntity;
import com.pack.peopleglutton.entity.ShopAdEntity;
import com.pack.peopleglutton.entity.ShopAdPriceEntity;
import com.pack.peopleglutton.entity.ShopCollectMeEntity;
import com.pack.peopleglutton.entity.ShopEndorEntity;
import com.pack.peopleglutton.entity.ShopInfoEntity;
import com.pack.peopleglutton.entity.ShopMsgLeftEntity;
import com.pack.peopleglutton.entity.UnReadMsgEntity;
import com.pack.peopleglutton.entity.UserCollectionShopEntity;
import com.pack.peopleglutton.entity.UserEndorEntity;
import com.pack.peopleglutton.entity.UserInfoEntity;
import com.pack.peopleglutton.entity.UserRepeatEntity;
import com.pack.peopleglutton.entity.WorkEntity;
import com.pack.peopleglutton.helper.ShopConfig;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only static members, so no instance is ever needed. Each request method returns as soon as the
 * request is handed off; its result arrives later through the callback, so callers must not expect
 * the outcome on return.
 */
public class ApiService {

    /**
     * Page size sent by each paged list method together with the caller's page number. It is
     * public, so code outside the class can read the same value the requests use.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Form keys used by the paged list methods: PAGE_SIZE_KEY carries DEFAULT_PAGE_SIZE and
     * PAGE_KEY carries the page number passed in, so page 2 goes out as page=2 and page_size=10.
     */
    static final String PAGE_SIZE_KEY = "page_size";
    static final String PAGE_KEY = "page";

    /**
     * One map reused by the request methods that send form data. Each of them calls clear() before
     * putting its own keys, so keys such as uid from an earlier request do not stay in the map.
     * getPlatformInfo clears it but then sends a separate local map.
     */
    static HttpParams params = new HttpParams();

    /**
     * Turns a failed response into display text. When the exception is an ApiException, the
     * server's own msg from the parsed ResponseBean is used; for any other exception, such as a
     * network failure, the exception's message is used instead.
     */
    static String getErrorMessage(Response response) {
        return response.getException() instanceof ApiException ?
                ((ApiException) response.getException()).getResponseBean().msg :
                response.getException().getMessage();
    }

    /**
     * Produces a request signature for input using the server's clock. It asks the server for its
     * time, hashes input with MD5 and passes the digest with that time to SignUtil; the resulting
     * string is delivered through onSuccess.
     */
    public static void getServerTime(int tag, final String input, final ResultCallback<String> callback) {
        params.clear();

        HttpRequests.postWithParams("http://server.example/api/config/getTime", tag, params, new
                JsonCallback<ResponseBean<ServiceTimeEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ServiceTimeEntity>> response) {
                        // Signing needs the server time, so a reply without body or data cannot be
                        // used and falls through to the fixed failure message below.
                        if (response.body() != null && response.body().data != null) {
                            // Starts as the raw input, so if MD5 hashing or encoding throws, the
                            // unsigned input is what onSuccess delivers; the exception is only
                            // printed.
                            String sign = input;
                            try {
                                // The digest, not the raw input, is what gets signed. The literal
                                // 60 and the server's time are handed to SignUtil together with
                                // it, so the result depends on the server clock rather than the
                                // device clock.
                                String md5 = Md5Util.md5(input);
                                sign = SignUtil.getInstance(App.getAppContext())
                                        .sign(md5, 60, response.body().data.getTime());
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(sign);
                            return;
                        }
                        // Reached when the reply parsed but carried no data; this is a server-side
                        // result, while network and parse failures arrive in onError instead.
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<ServiceTimeEntity>> response) {
                        // The base JsonCallback handling runs first, then the caller gets the text
                        // derived by getErrorMessage.
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads a user's profile. An empty or null uid means the current session user; when the
     * profile returned belongs to the user stored in AppPreferences it is also saved locally
     * before the caller receives it.
     */
    public static void getUserInfo(int tag, String uid, final ResultCallback<UserInfoEntity>
            callback) {
        params.clear();
        // TextUtils.isEmpty is true for both null and "", so either falls back to the session user
        // id, turned into a string by concatenation with "".
        if (TextUtils.isEmpty(uid)) {
            uid = UserSession.getUserId() + "";
        }
        params.put("uid", uid);
        // uid is reassigned above, so it is not effectively final and the anonymous callback
        // cannot read it; this final copy keeps the value that was actually sent.
        final String requestedUid = uid;
        HttpRequests.postWithParams("http://server.example/api/user/getUserInfo", tag, params, new
                JsonCallback<ResponseBean<UserInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<UserInfoEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            // 当前登录用户的个人信息，需要存储到本地
                            if (requestedUid.equals(AppPreferences.getInstance(App
                                    .getAppContext()).getUserId() + "")) {
                                UserPrefs.saveUserInfo(((UserInfoEntity) response.body().data));
                            }
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        // A reply without data is a failure here, unlike the list methods, which
                        // deliver an empty list in that case.
                        callback.onFailure("数据异常了");
                    }

                    @Override
                    public void onError(Response<ResponseBean<UserInfoEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Fetches platform-wide information and stores its system tip and chat tip in UserSession
     * before handing the whole entity to the caller.
     */
    public static void getPlatformInfo(int tag, final ResultCallback<PlatformInfoEntity>
            callback) {
        params.clear();

        // This local map shadows the static params field, so the request goes out with a new,
        // empty map and the clear() above only empties the shared one.
        HttpParams params = new HttpParams();
        HttpRequests.postWithParams("http://server.example/api/index/index", tag, params, new
                JsonCallback<ResponseBean<PlatformInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<PlatformInfoEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            // The tips are written to UserSession before onSuccess, so code
                            // reacting to the callback already sees the updated values.
                            UserSession.setSystemTip(response.body().data.getSystem_tip());
                            UserSession.setChatTip(response.body().data.getChat_tip());
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<PlatformInfoEntity>> response) {
                        super.onError(response);
                        // Unlike most methods here, a transport error is reported with the same
                        // fixed text as a missing body rather than through getErrorMessage.
                        callback.onFailure("数据异常");
                    }
                });
    }

    /**
     * Loads one page of system messages. The parsed data object is a wrapper whose getList() holds
     * the page's items; a reply without data is reported as success with an empty list, so callers
     * can tell it from a failed request.
     */
    public static void getSystemMsgList(int page, int tag, final ResultCallback<List<SellerSystemMsgEntity>> callback) {
        params.clear();

        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/msg/index", tag, params, new
                JsonCallback<ResponseBean<SellerSystemMsgEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellerSystemMsgEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            // The cast repeats the declared type of data and does not change the
                            // result; getList() gives the items of the requested page.
                            callback.onSuccess(((SellerSystemMsgEntity) response.body().data).getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<SellerSystemMsgEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellerSystemMsgEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads one page of circle items, with the same paging keys and the same empty-list result for
     * a reply without data as getSystemMsgList.
     */
    public static void getCircleList(int page, int tag, final ResultCallback<List<CirdataEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/activity/circle_list", tag, params, new JsonCallback<ResponseBean<CirdataEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<CirdataEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess(((CirdataEntity) response.body().data).getList());
                    return;
                }
                callback.onSuccess(new ArrayList<CirdataEntity>());
            }

            @Override
            public void onError(Response<ResponseBean<CirdataEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Fetches the current message summary. No form data is sent, so the shared params map is
     * neither cleared nor used; a reply without data is a failure.
     */
    public static void getMyMsg(int tag, final ResultCallback<ShopMsgLeftEntity> callback) {
        HttpRequests.post("http://server.example/api/msg/my_msg", tag, new
                JsonCallback<ResponseBean<ShopMsgLeftEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<ShopMsgLeftEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<ShopMsgLeftEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads one page of the user's message list; a reply without data gives an empty list through
     * onSuccess rather than a failure.
     */
    public static void getMyMsgList(int page, int tag, final ResultCallback<List<SellerMsgUsedEntity>> callback) {
        params.clear();

        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/msg/my_msg_list", tag, params, new
                JsonCallback<ResponseBean<SellerMsgUsedEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellerMsgUsedEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<SellerMsgUsedEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellerMsgUsedEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads one page of works. A null or empty uid leaves the uid key out of the request
     * altogether; otherwise the works for that uid are asked for.
     */
    public static void getWorkList(int page, String uid, int tag, final ResultCallback<List<WorkEntity>> callback) {
        params.clear();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/works/getList", tag, params, new
                JsonCallback<ResponseBean<WorkEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<WorkEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<WorkEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<WorkEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Same request shape as getWorkList, including the optional uid, but aimed at the
     * collected-works list.
     */
    public static void getCollectWorkList(int page, String uid, int tag, final ResultCallback<List<WorkEntity>> callback) {
        params.clear();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/works/collectList", tag, params, new
                JsonCallback<ResponseBean<WorkEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<WorkEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<WorkEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<WorkEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads one page of comments, sending uid only when it is not empty; a reply without data
     * gives an empty list.
     */
    public static void getMyCommentList(int page, String uid, int tag, final ResultCallback<List<CommentEntity>> callback) {
        params.clear();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/comment/myCommentList", tag, params, new
                JsonCallback<ResponseBean<CommentEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<CommentEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<CommentEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<CommentEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads one page of message details; a reply without data gives an empty list rather than a
     * failure.
     */
    public static void getMsgDetailList(int page, int tag, final ResultCallback<List<SellMsgDetaiListEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/msg/msg_detail_list", tag, params, new
                JsonCallback<ResponseBean<SellMsgDetaiListEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellMsgDetaiListEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onSuccess(new ArrayList<SellMsgDetaiListEntity>());
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellMsgDetaiListEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Queries a recharge by its id and reports the envelope's status code, not its data. The
     * parsed type is only used to read the reply; any body, whatever its status, counts as
     * success, so callers must interpret the status themselves.
     */
    public static void getRechargeStatus(int rechargeId, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("recharge_id", rechargeId);

        HttpRequests.postWithParams("http://server.example/api/call_back/query_work", tag, params, new
                JsonCallback<ResponseBean<SellMsgDetaiListEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellMsgDetaiListEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("查询异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellMsgDetaiListEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads the endorsement overview for a page. A reply without data is reported as success with
     * null, so callers of this method must accept a null entity.
     */
    public static void getEndorsementIndex(int page, int tag, final ResultCallback<ShopEndorEntity> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/index", tag, params, new JsonCallback<ResponseBean<ShopEndorEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopEndorEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<ShopEndorEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of invitations for an endorsement, filtered by type. endorsementId is sent as
     * given, even when null or empty; a reply without data gives null through onSuccess, not an
     * empty list.
     */
    public static void getInviteList(int page, int type, String endorsementId, int tag, final ResultCallback<List<EndorInviteEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        params.put("endorsement_id", endorsementId);
        params.put("type", type);
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/invite_list", tag, params, new JsonCallback<ResponseBean<EndorInviteEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<EndorInviteEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<EndorInviteEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of comments on the current user. A reply without data is reported as success
     * with a null list.
     */
    public static void getCommentMeList(int page, int tag, final ResultCallback<List<SellerComEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/comment/comment_me_list", tag, params, new JsonCallback<ResponseBean<SellerComEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerComEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<SellerComEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Searches users page by page. key is sent only when not empty, so an empty key asks for the
     * unfiltered list of the given type; a reply without data gives null through onSuccess.
     */
    public static void getUserList(int page, String key, int type, int tag, final ResultCallback<List<EndorEntity>> callback) {
        params.clear();
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        params.put("type", type);
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/user/getList", tag, params, new JsonCallback<ResponseBean<EndorEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<EndorEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<EndorEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of invitation records; a reply without data is reported as success with null.
     */
    public static void getInviteRecordList(int page, int tag, final ResultCallback<List<EndorInviteRecordEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/record", tag, params, new JsonCallback<ResponseBean<EndorInviteRecordEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<EndorInviteRecordEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<EndorInviteRecordEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of endorsements; uid is optional and added after the paging keys, and a reply
     * without data gives null through onSuccess.
     */
    public static void getMyEndorsementList(int page, String uid, int tag, final ResultCallback<List<UserEndorEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/my_endorsement_list", tag, params, new JsonCallback<ResponseBean<UserEndorEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEndorEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<UserEndorEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of collected shops for uid, or without the uid key when uid is empty; a reply
     * without data gives null through onSuccess.
     */
    public static void getCollectShopList(int page, String uid, int tag, final ResultCallback<List<UserCollectionShopEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        HttpRequests.postWithParams("http://server.example/api/shop/myCollectShop", tag, params, new JsonCallback<ResponseBean<UserCollectionShopEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserCollectionShopEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<UserCollectionShopEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of replies to the current user; a reply without data gives null through
     * onSuccess.
     */
    public static void getReplyMeList(int page, int tag, final ResultCallback<List<UserRepeatEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/msg/reply_me_list", tag, params, new JsonCallback<ResponseBean<UserRepeatEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserRepeatEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<UserRepeatEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of users who collected the shop; a reply without data gives null through
     * onSuccess.
     */
    public static void getCollectMeList(int page, int tag, final ResultCallback<List<ShopCollectMeEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/shop/collectMe", tag, params, new JsonCallback<ResponseBean<ShopCollectMeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopCollectMeEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<ShopCollectMeEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of invitations sent to the current user; a reply without data gives null
     * through onSuccess.
     */
    public static void getInviteMeList(int page, int tag, final ResultCallback<List<InviteUserEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/invite_me_list", tag, params, new JsonCallback<ResponseBean<InviteUserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<InviteUserEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess((response.body().data.getList()));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(Response<ResponseBean<InviteUserEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one message by its id; unlike the list methods, a reply without data is a failure with
     * a fixed message.
     */
    public static void getMsgDetail(int tag, String msgId, final ResultCallback<SellerSystemMsgDetailEntity> callback) {
        params.clear();
        params.put("msg_id", msgId);

        HttpRequests.postWithParams("http://server.example/api/msg/detail", tag, params, new
                JsonCallback<ResponseBean<SellerSystemMsgDetailEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellerSystemMsgDetailEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess((response.body().data));
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellerSystemMsgDetailEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Answers an endorsement invitation; type is sent as given with the record id, and the
     * envelope status is delivered for any reply that has a body.
     */
    public static void agreeEndorsement(int tag, int type, String recordEndorsementId, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("type", type);
        params.put("record_endorsement_id", recordEndorsementId);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/agree", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess((response.body().status));
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads membership information for the given type; a reply without data is a failure.
     */
    public static void getVipInfo(int tag, int type, final ResultCallback<SellerVipEntity> callback) {
        params.clear();
        params.put("type", type);

        HttpRequests.postWithParams("http://server.example/api/user/vip_info", tag, params, new
                JsonCallback<ResponseBean<SellerVipEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<SellerVipEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<SellerVipEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Removes obj_uid from the block list and reports the envelope status; any parsed body counts
     * as success, so a non-success status still reaches onSuccess.
     */
    public static void unBlack(int tag, String objUid, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("obj_uid", objUid);

        HttpRequests.postWithParams("http://server.example/api/user/unBlack", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Adds obj_uid to the block list; the result is the envelope status, reported through
     * onSuccess whenever a body was parsed.
     */
    public static void black(int tag, String objUid, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("obj_uid", objUid);

        HttpRequests.postWithParams("http://server.example/api/user/black", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Follows obj_uid and reports the envelope status; a missing body is the only case treated as
     * failure outside onError.
     */
    public static void focus(int tag, String objUid, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("obj_uid", objUid);

        HttpRequests.postWithParams("http://server.example/api/user/foucs", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Files a complaint about objId with the given text. obj_role is not a parameter: it is read
     * from UserPrefs.getRole() at call time.
     */
    public static void complain(int tag, String objId, String content, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("obj_id", objId);
        params.put("content", content);
        params.put("obj_role", UserPrefs.getRole());
        HttpRequests.postWithParams("http://server.example/api/user/complain", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Unfollows obj_uid; the counterpart of focus, with the same status-only result.
     */
    public static void unfocus(int tag, String objUid, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("obj_uid", objUid);

        HttpRequests.postWithParams("http://server.example/api/user/unfoucs", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Invites the user toUid to the endorsement endorsementId; both ids go out as ints and the
     * envelope status is reported.
     */
    public static void invite(int endorsementId, int toUid, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("endorsement_id", endorsementId);
        params.put("to_uid", toUid);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/invite", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Fetches the unread message count and delivers the number from the data object; a reply
     * without data is a failure, not a count of zero.
     */
    public static void getUnreadMsgCount(int tag, final ResultCallback<Integer> callback) {
        HttpRequests.post("http://server.example/api/msg/msgCount", tag, new
                JsonCallback<ResponseBean<UnReadMsgEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<UnReadMsgEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data.getMsg_count());
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<UnReadMsgEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads the message summary for the main screen; no form data is sent and a reply without data
     * is a failure.
     */
    public static void getMainMsgIndex(int tag, final ResultCallback<ShopMsgLeftEntity> callback) {
        HttpRequests.post("http://server.example/api/msg/mainIndex", tag, new
                JsonCallback<ResponseBean<ShopMsgLeftEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<ShopMsgLeftEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<ShopMsgLeftEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads the message price list; a reply without data is a failure here rather than an empty
     * list.
     */
    public static void getMsgPriceList(int tag, final ResultCallback<List<SellerMsgPriceEntity>>
            callback) {
        HttpRequests.post("http://server.example/api/msg/msg_price_list", tag, new JsonCallback<ResponseBean<SellerMsgPriceEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SellerMsgPriceEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess(response.body().data.getList());
                    return;
                }
                callback.onFailure("数据异常");
            }

            @Override
            public void onError(Response<ResponseBean<SellerMsgPriceEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads the shop whose id is stored in UserPrefs, so the stored shop id must be set before
     * calling. A successful reply is saved back through UserPrefs.saveShopInfo before the caller
     * receives it.
     */
    public static void getShopInfo(int tag, final ResultCallback<ShopInfoEntity> callback) {
        params.clear();
        params.put("shop_id", UserPrefs.getShopId());

        HttpRequests.postWithParams("http://server.example/api/shop/info", tag, params, new
                JsonCallback<ResponseBean<ShopInfoEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<ShopInfoEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            UserPrefs.saveShopInfo(response.body().data);
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure("数据异常");
                    }

                    @Override
                    public void onError(Response<ResponseBean<ShopInfoEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Submits shop verification. The sign picture and shop name are sent only when not empty; the
     * two other pictures always go out, and the location fields are read from App's static
     * province, city, district, address, longitude and latitude. On success the new shop id from
     * the reply is delivered.
     */
    public static void submitShopAuth(String shopName, String shopSignPic,
                                      String shopBusinessPic, String shopCleanPic, int tag,
                                      final ResultCallback<Integer> callback) {
        params.clear();
        if (!TextUtils.isEmpty(shopSignPic)) {
            params.put("shop_sign_pic", shopSignPic);
        }
        if (!TextUtils.isEmpty(shopName)) {
            params.put("shop_name", shopName);
        }
        params.put("shop_business_pic", shopBusinessPic);
        params.put("shop_clean_pic", shopCleanPic);
        // The location comes from App's static fields at call time, so they must already hold the
        // shop's location; the App district value is sent under the area key.
        params.put("province", App.province);
        params.put("city", App.city);
        params.put("area", App.district);
        params.put("address", App.address);
        params.put("longitude", App.longitude);
        params.put("latitude", App.latitude);
        HttpRequests.postWithParams("http://server.example/api/shop/auth", tag, params, new JsonCallback<ResponseBean<AuthSubmitEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<AuthSubmitEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess(response.body().data.getShop_id());
                    return;
                }
                // When the body parsed but has no data, the server's msg is preferred over the
                // fixed text, so the caller sees the reason the server gave.
                callback.onFailure(response.body() != null ? response.body().msg : "数据异常");
            }

            @Override
            public void onError(Response<ResponseBean<AuthSubmitEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Verification with only the two required pictures: the empty name and sign picture make
     * submitShopAuth leave those keys out, while the location fields are still sent.
     */
    public static void submitShopAuthSimple(String shopBusinessPic,
                                            String shopCleanPic, int tag,
                                            final ResultCallback<Integer> callback) {
        submitShopAuth("", "", shopBusinessPic, shopCleanPic, tag, callback);
    }

    /**
     * Moves an endorsement; type is sent as given and the envelope status is reported for any
     * parsed body.
     */
    public static void moveEndorsement(int endorsementId, int type, int tag, final
    ResultCallback<Integer> callback) {
        params.clear();
        params.put("endorsement_id", endorsementId);
        params.put("type", type);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/move", tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().status);
                    return;
                }
                // From here on most methods report a missing body through getErrorMessage instead
                // of a fixed text, reading the response's exception even on this success path.
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads notification settings. Only a missing body fails, so data can reach onSuccess as null
     * and callers must check it.
     */
    public static void getMsgConfig(int tag, final ResultCallback<MsgConfigEntity> callback) {
        HttpRequests.post("http://server.example/api/msg/getConfig", tag, new JsonCallback<ResponseBean<MsgConfigEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<MsgConfigEntity>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<MsgConfigEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads one page of ads; a reply without data gives an empty list through onSuccess.
     */
    public static void getAdList(int page, int tag, final ResultCallback<List<AdItemEntity>> callback) {
        params.clear();
        params.put(PAGE_KEY, page);
        params.put(PAGE_SIZE_KEY, DEFAULT_PAGE_SIZE);
        HttpRequests.postWithParams("http://server.example/api/ad/index", tag, params, new JsonCallback<ResponseBean<AdItemEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<AdItemEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    callback.onSuccess(response.body().data.getList());
                    return;
                }
                callback.onSuccess(new ArrayList<AdItemEntity>());
            }

            @Override
            public void onError(Response<ResponseBean<AdItemEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Cancels the ad adId and reports the envelope status.
     */
    public static void cancelAd(int adId, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("ad_id", adId);
        HttpRequests.postWithParams("http://server.example/api/ad/cancel", tag, params, new JsonCallback<ResponseBean<Void>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Changes one notification switch. type picks the key: 1 chat, 2 strange, 3 spokesman, 4
     * comment, 5 the key spelled fucus. For type 3 and value 0 the request carries
     * spokesman_msg_notice=0; any other type sends an empty map.
     */
    public static void editMsgConfig(int type, int value, int tag, final
    ResultCallback<Integer> callback) {
        params.clear();
        // The checks are independent ifs but the values are distinct, so at most one key is ever
        // added.
        if (type == 1) {
            params.put("chat_msg_notice", value);
        }
        if (type == 2) {
            params.put("strange_msg_notice", value);
        }
        if (type == 3) {
            params.put("spokesman_msg_notice", value);
        }
        if (type == 4) {
            params.put("comment_msg_notice", value);
        }
        if (type == 5) {
            params.put("fucus_msg_notice", value);
        }

        HttpRequests.postWithParams("http://server.example/api/msg/editConfig", tag, params, new
                JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Moves a user endorsement; the id goes under user_endorsement_id, unlike moveEndorsement,
     * which sends endorsement_id.
     */
    public static void moveUserEndorsement(int userEndorsementId, int type, int tag, final
    ResultCallback<Integer> callback) {
        params.clear();
        params.put("user_endorsement_id", userEndorsementId);
        params.put("type", type);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/user_move", tag, params, new
                JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Requests renewal data for endorsements without any form data and delivers the data object,
     * which may be null when the body has none.
     */
    public static void renewEndorsement(int tag, final ResultCallback<EndorPayPositionEntity>
            callback) {
        HttpRequests.post("http://server.example/api/endorsement_location/renew", tag, new
                JsonCallback<ResponseBean<EndorPayPositionEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<EndorPayPositionEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<EndorPayPositionEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Creates a payment order for the endorsements in endorsementIds, a single string sent as is.
     * The order entity is passed on without checking status, so it can be null.
     */
    public static void createEndorsementOrder(String endorsementIds, int payWay, int tag, final ResultCallback<PayOrderEntity> callback) {
        params.clear();
        params.put("endorsement_id_str", endorsementIds);
        // Here payWay 0 selects alipay and any other value wxpay; createMsgOrder, createVipOrder
        // and createAdOrder map 1 to alipay instead.
        params.put("pay_way", payWay == 0 ? "alipay" : "wxpay");
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/create_order", tag,
                params, new JsonCallback<ResponseBean<PayOrderEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<PayOrderEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<PayOrderEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads what is needed to buy endorsement slots; the data object is delivered as is and may be
     * null.
     */
    public static void getBuyEndorsementInfo(int tag, final ResultCallback<BuyEndorPositionEntity>
            callback) {
        HttpRequests.post("http://server.example/api/endorsement_location/buy_endorsement", tag, new
                JsonCallback<ResponseBean<BuyEndorPositionEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<BuyEndorPositionEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<BuyEndorPositionEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Creates a payment order for num endorsement slots; as in createEndorsementOrder, payWay 0
     * means alipay and anything else wxpay.
     */
    public static void createBuyEndorsementOrder(int num, int payWay, int tag, final
    ResultCallback<PayOrderEntity> callback) {
        params.clear();
        params.put("num", num);
        params.put("pay_way", payWay == 0 ? "alipay" : "wxpay");
        HttpRequests.postWithParams("http://server.example/api/endorsement_location/buy_endorsement_create_order", tag,
                params, new JsonCallback<ResponseBean<PayOrderEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<PayOrderEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<PayOrderEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Releases an endorsement and reports the envelope status.
     */
    public static void relieveEndorsement(int endorsementId, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("endorsement_id", endorsementId);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/relieve", tag, params, new
                JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Releases a user endorsement by its user_endorsement_id and reports the envelope status.
     */
    public static void relieveUserEndorsement(int userEndorsementId, int tag, final
    ResultCallback<Integer> callback) {
        params.clear();
        params.put("user_endorsement_id", userEndorsementId);

        HttpRequests.postWithParams("http://server.example/api/endorsement_location/user_relieve", tag, params, new
                JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().status);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Loads the dish categories; the list is read from the data object's getList() whenever a body
     * was parsed.
     */
    public static void getDishCategories(int tag, final ResultCallback<List<Dishe>> callback) {
        HttpRequests.post("http://server.example/api/food/getDishesCate", tag, new
                JsonCallback<ResponseBean<Dishe>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Dishe>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data.getList());
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<Dishe>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Appeals a shop comment with a reason text and reports the envelope status.
     */
    public static void appealComment(int shopCommentId, String reason, int tag,
                                     final ResultCallback<Integer> callback) {
        params.clear();
        params.put("shop_comment_id", shopCommentId);
        params.put("reason", reason);
        HttpRequests.postWithParams("http://server.example/api/comment/appeal", tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Applies to send a message. num, title, content and pic are all sent as given, including null
     * or empty values; the envelope status is reported.
     */
    public static void applyForMsg(final String num, final String title, final String content, final String pic, int tag, ResultCallback<Integer> callback) {
        params.clear();
        params.put("num", num);
        params.put("title", title);
        params.put("content", content);
        params.put("pic",pic);
        HttpRequests.postWithParams("http://server.example/api/msg/apply_for",tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads the ad configuration with no form data; the data object is delivered as is.
     */
    public static void getAdConfig(int tag, ResultCallback<ShopAdEntity> callback) {
        HttpRequests.post("http://server.example/api/ad/ad_config", tag, new JsonCallback<ResponseBean<ShopAdEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopAdEntity>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<ShopAdEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Checks whether a greeting to uid is possible and reports the status field of the reply's
     * data object, not the envelope status.
     */
    public static void checkGreet(String uid, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("uid",uid);
        HttpRequests.postWithParams("http://server.example/api/msg/checkGreet",tag, params, new JsonCallback<ResponseBean<ShopAdEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopAdEntity>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().data.getStatus());
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<ShopAdEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Loads the ad adId; only a missing body is a failure, so a null data object can reach
     * onSuccess.
     */
    public static void getAdDetail(String adId, int tag, final ResultCallback<ShopAdEntity> callback) {
        params.clear();
        params.put("ad_id", adId);
        HttpRequests.postWithParams("http://server.example/api/ad/detail",tag,params, new JsonCallback<ResponseBean<ShopAdEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopAdEntity>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<ShopAdEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Asks whether the current user may comment on the shop. The envelope status decides the
     * outcome: 1 is success, while any other value is reported as failure with the server's msg.
     */
    public static void canComment(int tag, final ResultCallback<Integer> callback) {
        HttpRequests.post("http://server.example/api/comment/is_can_shop_comment", tag, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() != null) {
                    // Example: a reply with status 0 and a msg goes to onFailure with that msg,
                    // even though the HTTP request itself worked.
                    if (response.body().status==1){
                        callback.onSuccess(response.body().status);
                    }else {
                        callback.onFailure(response.body().msg);
                    }
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Looks up ad placement data for time, sent as a long; the data object is delivered as is.
     */
    public static void getAdAddress(int tag, long time, final ResultCallback<ShopAdEntity> callback) {
        params.clear();
        params.put("time", time);
        HttpRequests.postWithParams("http://server.example/api/ad/get_address",tag,params, new JsonCallback<ResponseBean<ShopAdEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopAdEntity>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<ShopAdEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Deletes the work workId and reports the envelope status.
     */
    public static void deleteWork(int workId, int tag,final ResultCallback<Integer> callback) {
        params.clear();
        params.put("work_id",workId);
        HttpRequests.postWithParams("http://server.example/api/works/deleteWork",tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }
    /**
     * Builds the same request to the same endpoint with the same work_id key as deleteWork and
     * reports the status in the same way.
     */
    public static void deleteWorkSecond(int workId, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        params.put("work_id",workId);
        HttpRequests.postWithParams("http://server.example/api/works/deleteWork",tag,params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }


    /**
     * Creates a payment order for a message purchase; the order entity is delivered whenever a
     * body was parsed.
     */
    public static void createMsgOrder(String id, int payWay, int tag,final ResultCallback<PayOrderEntity> callback) {
        params.clear();
        // Here payWay 1 selects alipay and any other value, including 0, selects wxpay.
        params.put("pay_way", payWay == 1 ? "alipay" : "wxpay");
        params.put("id", id);
        HttpRequests.postWithParams("http://server.example/api/msg/create_order",tag,params,new JsonCallback<ResponseBean<PayOrderEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PayOrderEntity>> response) {
                // The if/else has the same effect as the early return used elsewhere: exactly one
                // callback method runs per reply.
                if (response.body() !=null){
                    callback.onSuccess(response.body().data);
                }else {
                    callback.onFailure(getErrorMessage(response));
                }
            }

            @Override
            public void onError(Response<ResponseBean<PayOrderEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Creates a payment order for a membership; payWay 1 means alipay, anything else wxpay.
     */
    public static void createVipOrder(String id, int payWay, int tag, final ResultCallback<PayOrderEntity> callback) {
        params.clear();
        params.put("pay_way", payWay == 1 ? "alipay" : "wxpay");
        params.put("id",id);
        HttpRequests.postWithParams("http://server.example/api/user/buy_vip_create_order",tag,params,new JsonCallback<ResponseBean<PayOrderEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PayOrderEntity>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<PayOrderEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Creates a payment order for an ad. Unlike the other order methods, success requires status
     * 1, so a parsed body with another status is a failure.
     */
    public static void createAdOrder(String adId, int payWay, int tag, final ResultCallback<PayOrderEntity> callback) {
        params.clear();
        params.put("ad_id",adId);
        params.put("pay_way",payWay == 1 ? "alipay" : "wxpay");
        HttpRequests.postWithParams("http://server.example/api/ad/create_order",tag, params, new JsonCallback<ResponseBean<PayOrderEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<PayOrderEntity>> response) {
                if (response.body() != null && response.body().status == 1) {
                    callback.onSuccess(response.body().data);
                    return;
                }
                // For a failed status the server's msg is shown; only a missing body falls back to
                // the fixed text.
                callback.onFailure(response.body() != null ? response.body().msg : "数据异常");
            }

            @Override
            public void onError(Response<ResponseBean<PayOrderEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Submits an ad application with its configuration, region ids, time and picture, and delivers
     * the reply's data object. An adId of 0 means no existing ad, so the ad_id key is left out;
     * any other value is sent with the rest.
     */
    public static void applyForAd(int adId, int adConfigId, String provinceId, String cityId,
                                  String areaId, long time, String pic, int tag, final ResultCallback<AuthSubmitEntity> callback) {
        params.clear();
        params.put("ad_config_id", adConfigId);
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        params.put("areaid", areaId);
        params.put("time", time);
        params.put("pic", pic);
        if (adId != 0) {
            params.put("ad_id", adId);
        }
        HttpRequests.postWithParams("http://server.example/api/ad/apply_for", tag, params, new
                JsonCallback<ResponseBean<AuthSubmitEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<AuthSubmitEntity>> response) {
                        if (response.body() != null) {
                            callback.onSuccess(response.body().data);
                            return;
                        }
                        callback.onFailure(getErrorMessage(response));
                    }

                    @Override
                    public void onError(Response<ResponseBean<AuthSubmitEntity>> response) {
                        super.onError(response);
                        callback.onFailure(getErrorMessage(response));
                    }
                });
    }

    /**
     * Uploads one local file through the app server rather than OSS. The path is wrapped in a File
     * and added to params, so the file goes out as a file field under the key file.
     */
    public static void uploadFile(String filePath,int tag, final ResultCallback<FileUploadOwnEntity> callback) {
        params.clear();
        params.put("file",new File(filePath));
        HttpRequests.postWithParams("http://server.example/api/upload/upload",tag, params, new JsonCallback<ResponseBean<FileUploadOwnEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileUploadOwnEntity>> response) {
                if (response.body() !=null){
                    callback.onSuccess(response.body().data);
                    return;
                }
                callback.onFailure(getErrorMessage(response));
            }

            @Override
            public void onError(Response<ResponseBean<FileUploadOwnEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Asks the price of an ad slot. The parameters arrive as province, area, city but are stored
     * by key, so their order here has no effect on the request.
     */
    public static void getAdPrice(String time, String provinceId, String areaId, String cityId, int tag,final ResultCallback<ShopAdPriceEntity> callback) {
        params.clear();
        params.put("time", time);
        params.put("provinceid", provinceId);
        params.put("areaid", areaId);
        params.put("cityid", cityId);
        HttpRequests.postWithParams("http://server.example/api/ad/get_price",tag, params, new JsonCallback<ResponseBean<ShopAdPriceEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ShopAdPriceEntity>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body().data);
                } else {
                    callback.onFailure(getErrorMessage(response));
                }
            }

            @Override
            public void onError(Response<ResponseBean<ShopAdPriceEntity>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Changes one shop field. type selects what value holds: 1 name, 2 phone, 3 parking count, 4
     * price per person, 5 a comma-separated address with coordinates, 6 opening times, 7 sign
     * picture, 8 dish category ids. Another type sends an empty map. Only status 1 counts as
     * success.
     */
    public static void updateShopInfo(String value, int type, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        switch (type) {
            case 1:
                params.put("shop_name", value);
                break;
            case 2:
                params.put("tel", value);
                break;
            case 3:
                params.put("parking_num", value);
                break;
            case 4:
                params.put("price_per", value);
                break;
            case 5:
                // Expected layout is province,city,area,address…,longitude,latitude. Example:
                // "P,C,A,Road 1,Gate 2,120.1,30.2" splits into 7 parts, giving province P, city C,
                // area A, address "Road 1,Gate 2", longitude 120.1, latitude 30.2.
                String[] splits = value.split(",");
                // Fewer than 6 parts cannot fill all six keys, so the call fails at once and no
                // request is sent. String.split drops trailing empty parts, so a value ending in
                // commas counts fewer parts.
                if (splits.length < 6) {
                    callback.onFailure("地址信息不完整");
                    return;
                }
                params.put("province", splits[0]);
                params.put("city", splits[1]);
                params.put("area", splits[2]);
                // The address may itself contain commas, so every part between the area and the
                // two coordinates is joined again. With 6 parts the range is 3 to 4, exactly one
                // element.
                params.put("address", TextUtils.join(",", Arrays.copyOfRange(splits, 3, splits.length - 2)));
                params.put("longitude", splits[splits.length - 2]);
                params.put("latitude", splits[splits.length - 1]);
                break;
            case 6:
                // Expects "begin,end", for example "10:00,22:00", which gives time_begin 10:00 and
                // time_end 22:00.
                String[] times = value.split(",");
                params.put("time_begin", times[0]);
                params.put("time_end", times[1]);
                break;
            case 7:
                params.put("shop_sign_pic", value);
                break;
            case 8:
                params.put("dishes_cids", value);
                break;
        }

        HttpRequests.postWithParams("http://server.example/api/shop/updateInfo", tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // Any reply whose status is not 1, or no body at all, is reported with the same
                // fixed failure text, so the server's msg is not passed on here.
                if (response.body() != null && response.body().status == 1) {
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure("更新失败");
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Changes one profile field. type 1 is the user name, 2 an avatar file path, 3
     * "sex,age,constellation", 6 the introduction and 17 the background value. Another type sends
     * an empty map. Only status 1 counts as success.
     */
    public static void updateUserInfo(String value, int type, int tag, final ResultCallback<Integer> callback) {
        params.clear();
        switch (type) {
            case 1:
                params.put("username", value);
                break;
            case 2:
                // The path is wrapped in a File, so the avatar is uploaded as a file field rather
                // than sent as text like the other fields.
                params.put("avatar", new File(value));
                break;
            case 3:
                // Example: "1,25,Leo" gives sex 1, age 25 and constellation Leo. The value is
                // split once per key and needs at least three parts.
                params.put("sex", value.split(",")[0]);
                params.put("age", value.split(",")[1]);
                params.put("constellation", value.split(",")[2]);
                break;
            case 6:
                params.put("introduction", value);
                break;
            case 17:
                params.put("background", value);
                break;
        }

        HttpRequests.postWithParams("http://server.example/api/user/updateInfo", tag, params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                if (response.body() != null && response.body().status == 1) {
                    callback.onSuccess(response.body().status);
                    return;
                }
                callback.onFailure("更新失败");
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                callback.onFailure(getErrorMessage(response));
            }
        });
    }

    /**
     * Carries the four values from the STS reply between the steps of the upload pipeline, so that
     * building the OSS client does not depend on the reply object.
     */
    static class StsCredentials {
        String accessKeyId;
        String accessKeySecret;
        String securityToken;
        String endpoint;

        public StsCredentials(String accessKeyId, String accessKeySecret, String securityToken,
                              String endpoint) {
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.endpoint = endpoint;
        }
    }

    /**
     * One file to upload: its path, the OSS client it will use and its 0-based position in the
     * caller's list. The position becomes part of the object key and is returned with the result.
     */
    static class UploadTask {
        String filePath;
        OSSClient client;
        /**
         * Starts at 0 for the first path; see createUploadTasks.
         */
        int index; // 第几个文件

        public UploadTask(String filePath, OSSClient client, int index) {
            this.filePath = filePath;
            this.client = client;
            this.index = index;
        }
    }

    private static OSSClient createOssClient(String accessKeyId,
                                             String accessKeySecret,
                                             String securityToken,
                                             String endpoint) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider
                (accessKeyId,
                        accessKeySecret,
                        securityToken);


        // With these limits, at most 5 requests of this client run at once, and a failed request
        // is retried up to 2 times, each attempt bounded by the 15-second connection and socket
        // timeouts.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        return new OSSClient(App.getAppContext(), "http://" + endpoint, credentialProvider, conf);
    }

    /**
     * Fetches STS credentials and builds an OSS client from them. The client is created and
     * delivered on a newly started thread, so onSuccess does not run on the thread that delivered
     * the HTTP reply.
     */
    private static void fetchOssClient(int tag, final ResultCallback<OSSClient> callback) {
        HttpRequests.post("http://server.example/api/oss/sts", tag, new
                JsonCallback<ResponseBean<STSEntity>>() {
                    @Override
                    public void onSuccess(final Response<ResponseBean<STSEntity>> response) {
                        if (response.body() != null && null != response.body().data) {
                            // The reply object is final and captured by the thread, which reads
                            // the four credential fields from it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    OSSClient ossClient = createOssClient(response.body().data.getAccessKeyId(),
                                            response.body().data.getAccessKeySecret(),
                                            response.body().data.getSecurityToken(),
                                            response.body().data.getEndpoint());
                                    callback.onSuccess(ossClient);
                                }
                            }).start();
                        } else {
                            // A reply without credentials can build no client, so it fails with a
                            // fixed message.
                            callback.onFailure("配置数据解析异常");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<STSEntity>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            callback.onFailure(getErrorMessage(response));
                        }
                    }
                });
    }

    /**
     * Public entry point for multi-file upload; it delegates to the RxJava pipeline in
     * uploadFilesRx with the same arguments.
     */
    public static void uploadFiles(int tag, List<String> filePaths, final ResultCallback<List<FileUploadEntity>>
            callback) {
        uploadFilesRx(tag, filePaths, callback);
    }

    /**
     * 单个文件上传, 回调返回上传之后的对象键和序号
     *
     * @param uploadFilePath File path (example: /storage/emulated/0/Download/datafile.zip)
     */
    private static void uploadSingleFile(final int index, final OSSClient ossClient,
                                         final String uploadFilePath,
                                         final ResultCallback<FileUploadEntity> callback)
    {
        // Object keys are built from the upload time to the second plus the file's position, so
        // two files of one batch that start in the same second still get different keys. For index
        // 2 and "a.jpg" the key is the dev path prefix, the 14-digit time, "_2.jpg".
        String timeStr = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String fileName = timeStr + "_" + index + "." + FileUtils.getFileExtension(uploadFilePath);

        final String accessObjectKey = ShopConfig.getDevPathPrefix() + fileName;
        // The bucket name comes from ShopConfig.getAppTag() and the local file is read from
        // uploadFilePath.
        PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(),
                accessObjectKey, uploadFilePath);

        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; it does not reach the caller.
                Logger.logDebug("PutObject", "currentSize: " + currentSize + " totalSize: " +
                        totalSize);
            }
        });
        // 异步上传，可以设置进度回调
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
        {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The caller gets back the object key, not a URL, together with the index, so
                // results can be matched to the input file.
                FileUploadEntity entity = new FileUploadEntity(accessObjectKey, index);
                callback.onSuccess(entity);
                Logger.logDebug("PutObject", "UploadSuccess");
                Logger.logDebug("ETag", result.getETag());
                Logger.logDebug("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.logDebug("ErrorCode", serviceException.getErrorCode());
                    Logger.logDebug("RequestId", serviceException.getRequestId());
                    Logger.logDebug("HostId", serviceException.getHostId());
                    Logger.logDebug("RawMessage", serviceException.getRawMessage());
                }

                // The client-side exception's message is preferred; the service exception's
                // message is used when there is no client exception.
                callback.onFailure(clientExcepion != null ? clientExcepion.getMessage()
                        : serviceException.getMessage());
            }
        });

    }

    /**
     * Turns the STS request into an Observable that emits one StsCredentials value and completes,
     * or ends with an error. The HTTP request is made only when something subscribes.
     */
    static Observable<StsCredentials> fetchStsCredentials(final int tag) {
        return Observable.create(new ObservableOnSubscribe<StsCredentials>() {
            @Override
            public void subscribe(final ObservableEmitter<StsCredentials> emitter) throws Exception {
                HttpRequests.post("http://server.example/api/oss/sts", tag, new
                        JsonCallback<ResponseBean<STSEntity>>() {
                            @Override
                            public void onSuccess(final Response<ResponseBean<STSEntity>> response) {
                                if (response.body() != null && null != response.body().data) {
                                    StsCredentials credentials;
                                    credentials = new StsCredentials(response.body().data.getAccessKeyId(),
                                            response.body().data.getAccessKeySecret(),
                                            response.body().data.getSecurityToken(),
                                            response.body().data.getEndpoint());
                                    // A reply with credentials emits one value; onComplete below
                                    // then ends the stream, so downstream sees exactly one item.
                                    emitter.onNext(credentials);
                                } else {
                                    // A reply without credentials ends the stream with an error;
                                    // RxJava drops the onComplete that follows, so subscribers see
                                    // only the error.
                                    emitter.onError(new Exception("配置数据解析异常"));
                                }
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(Response<ResponseBean<STSEntity>> response) {
                                super.onError(response);
                                // The transport exception, when present, is passed on so its
                                // message reaches the uploader's onFailure; otherwise a generic
                                // exception with fixed text is used.
                                if (response.getException() != null) {
                                    emitter.onError(response.getException());
                                } else {
                                    emitter.onError(new Exception("请求失败"));
                                }
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Wraps one OSS put as an Observable that emits a single FileUploadEntity and completes, or
     * fails with the client or service exception. The upload starts on subscription.
     */
    static Observable<FileUploadEntity> uploadTaskObservable(final UploadTask task) {
        return Observable.create(new ObservableOnSubscribe<FileUploadEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<FileUploadEntity> emitter) {
                // Object keys follow the same rule as uploadSingleFile: time to the second,
                // underscore, task index, dot, extension.
                String timeStr = DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
                String fileName = timeStr + "_" + task.index + "." + FileUtils.getFileExtension(task.filePath);

                final String accessObjectKey = ShopConfig.getDevPathPrefix() + fileName;
                PutObjectRequest put = new PutObjectRequest(ShopConfig.getAppTag(),
                        accessObjectKey, task.filePath);

                // 设置进度回调
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize,
                                           long totalSize) {
                        Logger.logDebug("PutObject", "currentSize: " + currentSize + " " +
                                "totalSize: " +
                                totalSize);
                    }
                });
                // 异步上传，可以设置进度回调
                task.client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest,
                        PutObjectResult>()
                {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        FileUploadEntity entity = new FileUploadEntity(accessObjectKey, task.index);
                        // The entity is emitted before logging and before onComplete, so the
                        // collector gets the result even if a log call takes time.
                        emitter.onNext(entity);
                        Logger.logDebug("PutObject", "UploadSuccess");
                        Logger.logDebug("ETag", result.getETag());
                        Logger.logDebug("RequestId", result.getRequestId());
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException
                            clientExcepion,
                                          ServiceException serviceException)
                    {
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            Logger.logDebug("ErrorCode", serviceException.getErrorCode());
                            Logger.logDebug("RequestId", serviceException.getRequestId());
                            Logger.logDebug("HostId", serviceException.getHostId());
                            Logger.logDebug("RawMessage", serviceException.getRawMessage());
                        }
                        // Whichever exception OSS supplied becomes the stream's error, and its
                        // message ends up in the caller's onFailure through uploadFilesRx.
                        emitter.onError(clientExcepion != null ? clientExcepion
                                : serviceException);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Pairs each path with the shared client and its position in the list. For paths [x, y, z] the
     * tasks get indexes 0, 1 and 2; a path listed twice gets two tasks with different indexes.
     */
    static List<UploadTask> createUploadTasks(List<String> filePaths, OSSClient ossClient) {
        List<UploadTask> tasks = new ArrayList<>();
        int i = 0;
        for (String filePath : filePaths) {
            tasks.add(new UploadTask(filePath, ossClient, i++));
        }
        return tasks;
    }

    /**
     * Uploads the given files to OSS and reports all results together. The steps run in order:
     * fetch STS credentials, build a client, make one task per path, upload the tasks, collect
     * results on the main thread. Results arrive in completion order, so callers should match them
     * by index.
     */
    public static void uploadFilesRx(int tag, List<String> filePaths, final ResultCallback<List<FileUploadEntity>>
            callback) {
        // Gathers results across the asynchronous uploads; it is only touched in onNext, which
        // observeOn moves to the main thread, so additions happen one at a time.
        final List<FileUploadEntity> uploadedFiles = new ArrayList<>();
        // subscribeOn moves the credential request and the building of the client onto the IO
        // scheduler instead of the calling thread.
        Observable.just(tag).subscribeOn(Schedulers.io()).flatMap(new Function<Integer, ObservableSource<StsCredentials>>() {
            @Override
            public ObservableSource<StsCredentials> apply(Integer tag) throws Exception {
                return fetchStsCredentials(tag.intValue());
            }
        }).map(new Function<StsCredentials, OSSClient>()                {
            @Override
            public OSSClient apply(StsCredentials credentials) throws Exception {
                // Builds the client with the same timeouts, concurrency limit and retry count as
                // createOssClient, inline in the pipeline.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider
                        (credentials.accessKeyId,
                                credentials.accessKeySecret,
                                credentials.securityToken);

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

                return new OSSClient(App.getAppContext(), "http://" + credentials.endpoint,
                        credentialProvider, conf);
            }
        }).map(new Function<OSSClient, List<UploadTask>>() {
            @Override
            public List<UploadTask> apply(OSSClient ossClient) throws Exception {
                // Every task shares this one client, so the limit of 5 concurrent requests applies
                // across the whole batch.
                return createUploadTasks(filePaths, ossClient);
            }
        }).flatMap(new Function<List<UploadTask>, ObservableSource<UploadTask>>() {
            @Override
            public ObservableSource<UploadTask> apply(List<UploadTask> uploadTasks) throws Exception {
                // Emits the tasks one by one so the next flatMap can start an upload for each.
                return Observable.fromIterable(uploadTasks);
            }
        }).flatMap(new Function<UploadTask, ObservableSource<FileUploadEntity>>() {
            @Override
            public ObservableSource<FileUploadEntity> apply(UploadTask task) throws Exception {
                // flatMap subscribes to all upload Observables without waiting, so uploads run
                // concurrently and can finish in any order; the index in each result keeps it tied
                // to its file.
                return uploadTaskObservable(task);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FileUploadEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FileUploadEntity uploadEntity) {
                collect(uploadEntity);
            }

            // Success is reported once, when the number of results equals the number of input
            // paths; with three paths the third result triggers onSuccess with all three. With an
            // empty path list no result arrives, so this check never triggers.
            public void collect(FileUploadEntity entity) {
                uploadedFiles.add(entity);
                if (uploadedFiles.size() == filePaths.size()) {
                    callback.onSuccess(uploadedFiles);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The first error from any step ends the whole stream, so results already
                // collected are not delivered and the caller receives only the error message.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }
}
