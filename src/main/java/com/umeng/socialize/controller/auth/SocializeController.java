/*
 * Holds a social entity together with the comment, like, auth, share and user-center services
 * created for it, and wraps its network requests. Each request method builds a request, runs it
 * through a new RequestClient, and turns a null response into a negative code. markInstalled
 * reports the launch to the server, keeping the persisted first-launch flag in a static field
 * shared by every instance. It also loads the saved user id into the session when that id is
 * empty. ensureInstalled calls markInstalled only while the entity is not initialized.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.ResultStatus;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusResult;
import com.umeng.socialize.bean.TargetInfo;
import com.umeng.socialize.common.SocializeSession;
import com.umeng.socialize.controller.AuthService;
import com.umeng.socialize.controller.CommentService;
import com.umeng.socialize.controller.LikeService;
import com.umeng.socialize.controller.ServiceFactory;
import com.umeng.socialize.controller.ShareService;
import com.umeng.socialize.controller.UserCenterService;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.net.AppKeyRequest;
import com.umeng.socialize.net.AppKeyResponse;
import com.umeng.socialize.net.InitRequest;
import com.umeng.socialize.net.InitResponse;
import com.umeng.socialize.net.MediaRequest;
import com.umeng.socialize.net.MediaResponse;
import com.umeng.socialize.net.TargetRequest;
import com.umeng.socialize.net.TargetResponse;
import com.umeng.socialize.net.base.RequestClient;
import com.umeng.socialize.utils.UidUtils;

public class SocializeController {
    // -1: not read yet, 1: first launch not yet reported, 0: already reported
    private static int installState = -1;
    protected AuthService authService;
    protected CommentService commentService;
    protected SocializeEntity entity;
    protected LikeService likeService;
    protected ShareService shareService;
    protected UserCenterService userCenterService;

    public SocializeController(SocializeEntity entity) {
        this.entity = entity;
        // All services are built from the same entity. The auth service must exist before the
        // user-center service, because it is passed into that service's creation.
        this.commentService = (CommentService)ServiceFactory.create(this.entity, ServiceFactory.ServiceType.COMMENT);
        this.likeService = (LikeService)ServiceFactory.create(this.entity, ServiceFactory.ServiceType.LIKE);
        this.authService = (AuthService)ServiceFactory.create(this.entity, ServiceFactory.ServiceType.AUTH);
        this.shareService = (ShareService)ServiceFactory.create(this.entity, ServiceFactory.ServiceType.SHARE);
        this.userCenterService = (UserCenterService)ServiceFactory.create(this.entity, ServiceFactory.ServiceType.USER_CENTER, this.authService);
    }

    public final SocializeEntity getEntity() {
        return this.entity;
    }

    /**
     * Returns the entity's initialized flag after a possible init call. markInstalled's result
     * code is dropped and this method does not set the flag itself, so a failed request shows only
     * as the flag staying false.
     */
    protected final boolean ensureInstalled(Context context) {
        if(!this.entity.initialized) {
            this.markInstalled(context);
        }

        return this.entity.initialized;
    }

    public final int markInstalled(Context context) {
        int result = 0;
        // The persisted flag is read from preferences at most once per process. A missing key
        // defaults to 1, which is treated as a launch not yet reported.
        if(SocializeController.installState == -1) {
            SharedPreferences preferences = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
            synchronized(preferences) {
                installState = preferences.getInt("installed", 1);
            }
        }
        // The saved user id is loaded into the session only when the session has none. If the key
        // is absent, the session id stays the empty string, and UidUtils is still notified.
        if(TextUtils.isEmpty(SocializeSession.uid)) {
            SocializeSession.uid = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).getString("umsocial_uid", "");
            UidUtils.onUidLoaded();
        }

        RequestClient client = new RequestClient();
        // Sends 0 once the launch has been recorded as reported, and 1 otherwise.
        InitRequest request = new InitRequest(context, this.entity, installState == 0?0:1);
        InitResponse response = (InitResponse)client.execute(request);
        // Any non-null response counts as success. Only then is the flag persisted as 0, so after
        // a failed request the next call sends 1 again.
        if(response != null) {
            if(installState == 1) {
                SharedPreferences.Editor editor = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit();
                synchronized(editor) {
                    editor.putInt("installed", 0);
                    editor.commit();
                    installState = 0;
                }
            }
        } else {
            // -103 means no response came back; 0 means success.
            result = -103;
        }

        return result;
    }

    public ResultStatus sendToTargets(Context context, TargetInfo target, String... targets) {
        ResultStatus status;
        // A request is sent only for a target with a non-empty key and a non-null value plus at
        // least one target name. An empty targets array, for example, returns -105 with no network
        // call.
        if(target != null && !TextUtils.isEmpty(target.key) && target.value != null && targets != null && targets.length != 0) {
            TargetRequest request = new TargetRequest(context, this.entity, target, targets);
            RequestClient client = new RequestClient();
            TargetResponse response = (TargetResponse)client.execute(request);
            // A null response gives -103. Any response gives code 0, marked as a success.
            if(response == null) {
                status = new ResultStatus(-103);
            } else {
                status = new ResultStatus(0);
                status.markSuccess();
            }
        } else {
            status = new ResultStatus(-105);
        }

        return status;
    }

    public final int uploadPlatformInfo(Context context, PlatformInfo platformInfo) {
        // Works only when the auth service is an AuthController. Any other implementation returns
        // -105 without sending anything.
        return this.authService instanceof AuthController?((AuthController)this.authService).sendPlatformInfo(context, platformInfo):-105;
    }

    /**
     * There is no share service to send through here, so the base share gives nothing back (null).
     */
    public StatusResult shareTo(Context context, ShareContent content, String... platforms) {
        return null;
    }

    public String uploadMedia(Context context, UMediaObject media, String text) {
        MediaRequest request = new MediaRequest(context, this.entity, media, text);
        RequestClient client = new RequestClient();
        MediaResponse response = (MediaResponse)client.execute(request);
        String result;
        // A response gives null and a missing response gives the empty string, so callers can tell
        // the two apart only by comparing against null.
        if(response != null) {
            result = null;
        } else {
            result = "";
        }

        return result;
    }

    public int uploadAppKey(Context context) {
        AppKeyRequest request = new AppKeyRequest(context, this.entity);
        RequestClient client = new RequestClient();
        AppKeyResponse response = (AppKeyResponse)client.execute(request);
        int result;
        // Any response gives 0. A missing one gives -102, which differs from the -103 that the
        // other request methods use.
        if(response != null) {
            result = 0;
        } else {
            result = -102;
        }

        return result;
    }
}
