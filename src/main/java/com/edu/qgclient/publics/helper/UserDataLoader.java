/*
 * Loads the current user's profile and then the grade, subject, class and error-reason lists from
 * the server, starting the second request only when the first succeeds. start calls fetchUser,
 * which refreshes MyApplication's user and its stored copy through UserSession. fetchGrades then
 * stores the lists as JSON in the SP_FILE_NAME_GRADE preferences. gradesLoaded records that the
 * chain has finished, so later calls to start do nothing.
 */
package com.edu.qgclient.publics.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.google.gson.Gson;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.ToastUtils;

import org.apache.http.Header;

public class UserDataLoader {

    private Context context;
    private boolean loadUserInfo = true;
    private boolean gradesLoaded = false;

    public UserDataLoader(Context context, boolean loadUserInfo){
        this.context = context;
        this.loadUserInfo = loadUserInfo;
    }

    private void fetchUser() {
        // Guards against fetching again: once this is true, start returns at once.
        if (gradesLoaded){
            // 已经获取了
            return;
        }

        final String networkStatus = NetworkUtils.getNetworkStatus(context);
        // Without a network a toast is shown and gradesLoaded stays false, so a later start can
        // try again.
        if (networkStatus.equals(context.getString(R.string.network_not_connected))) {
            ToastUtils.showTextWithDuration(context, context.getString(R.string.check_network), 0);
            return;
        }

        // With loadUserInfo false nothing is fetched, yet the loader still counts as loaded.
        if (!loadUserInfo){
            gradesLoaded = true;
            return;
        }

        UserInfo user =  MyApplication.getInstance().getUserInfo();
        // Without a user in memory there is no uid to ask for, so the session is ended and the
        // login screen is shown.
        if (user == null){
            UserSession.getInstance().logout(context);
            return;
        }
        ServerApi.getInstance().getUserInfo(context, user.getUid(), new JsonResponseCallback<UserLoginEntity>(context) {

            @Override
            public void onSuccess(UserLoginEntity loginEntity) {
                handleUserLogin(loginEntity);
            }

            public void handleUserLogin(UserLoginEntity loginEntity) {
                MyApplication.getInstance().setUserInfo(loginEntity.getUserinfo());

                // Order matters: refreshUserInfo reads the user from MyApplication, so it must
                // come after setUserInfo.
                UserSession.getInstance().refreshUserInfo(UserDataLoader.this.context);

                fetchGrades();
            }

            @Override
            public void onFailure(int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Shows the raw response body as the toast message.
                ToastUtils.showText(UserDataLoader.this.context, responseBody);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
            }
        });
    }

    private void fetchGrades() {
        ServerApi.getInstance().getCtParams(context, new JsonResponseCallback<GradeAndSubjectData>(context) {

            @Override
            public void onSuccess(GradeAndSubjectData data) {
                handleGrades(data);
            }

            public void handleGrades(GradeAndSubjectData data) {
                // A failed grades request never reaches here and leaves gradesLoaded false, so the
                // next start runs the whole chain again.
                gradesLoaded = true;

                // Each list is stored as its own JSON string, under GRADE, SUBJECT, CLASS and
                // ERROR_REASON.
                SharedPreferences.Editor editor = UserDataLoader.this.context.getSharedPreferences("SP_FILE_NAME_GRADE", Context.MODE_PRIVATE).edit();
                editor.putString("GRADE", new Gson().toJson(data.getGrade()));
                editor.putString("SUBJECT", new Gson().toJson(data.getSubject()));
                editor.putString("CLASS", new Gson().toJson(data.getMyClasses()));
                editor.putString("ERROR_REASON", new Gson().toJson(data.getError_reason()));
                editor.apply();
            }

            @Override
            public void onFailure(int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void start(){
        fetchUser();
    }

    public boolean isGradesLoaded() {
        return gradesLoaded;
    }

}
