/*
 * Shows the result of a scanned login code and drives a socket exchange that confirms or cancels a
 * login on the server named in that code. When `code` is 600, `bindViews` splits the scanned text
 * into host, port and uuid. `connectServer` then points the shared socket client at that host and
 * registers this fragment as a listener. On connect, the uuid is announced, and the submit button
 * sends it with the session's school id and access token. A submit result switches the screen to
 * its success state, and `resetLogin` sends a reset whenever the user backs out or cancels. When
 * `code` is 400, only a failure hint is shown.
 */
package cn.miverix.master.fragment.qrcode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import socket.client.SocketConnection;

import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;

import com.overtake.base.JsonNode;
import com.overtake.net.socket.SocketClient;
import com.overtake.net.socket.SocketListener;
import com.overtake.net.socket.SocketManager;
import com.overtake.net.socket.SocketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeLoginFragment extends BaseFragment implements View.OnClickListener, SocketListener {

    String scanText;
    /**
     * Taken from the fourth segment of the scanned text and sent with every scan, submit and reset
     * request.
     */
    String uuid;

    /**
     * Set only when the submit result arrives and cleared by each reset. It decides whether cancel
     * pops every fragment or goes back one step.
     */
    boolean loginSucceeded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_code_result;
    }

    /**
     * Sends a reset for the current uuid and clears `loginSucceeded`, so the flag is false after
     * each cancel or back.
     */
    private void resetLogin() {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketRequest request = new SocketRequest();
        request.url = "/scanner/server/login/reset/";
        request.params = params;
        SocketManager.getInstance().send(request);
        loginSucceeded = false;
    }

    private void connectServer(String host, String port) {
        // The old connection is closed before the URL changes, so the next connection uses the
        // scanned host.
        SocketClient.getInstance().close();
        SocketClient.getInstance().setServerUrl("http://" + host + ":" + port);
        SocketManager.getInstance().addListener("connect", this);
        SocketManager.getInstance().addListener("/server/scanner/login/submit/result/", this);
    }

    @Override
    public boolean onBackPressed() {
        // Only the 600 state holds a uuid to reset.
        if (code == 600) {
            resetLogin();
        }
        return super.onBackPressed();
    }

    @Override
    protected void bindViews(ViewGroup parent) {
        // A null `dataIn` leaves `scanText` null, which skips parsing and connecting.
        scanText = (String) dataIn;
        setLeftBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (code == 600) {
                    resetLogin();
                }
                ((MainActivity) getActivity()).popAllFragments();
            }
        });
        if (code == 400) {
            setTitleResource(R.string.qr_code_login_check_failed);
            ((TextView) parent.findViewById(R.id.qrcode_text_hint)).setText(R.string.qr_code_login_check_failed_hint);

            // In the 400 state the image and both buttons are hidden, leaving only the title and
            // the failure hint.
            parent.findViewById(R.id.qrcode_image_top).setVisibility(View.INVISIBLE);

            parent.findViewById(R.id.qrcode_submit).setVisibility(View.INVISIBLE);

            parent.findViewById(R.id.qrcode_cancel).setVisibility(View.INVISIBLE);

        } else if (code == 600) {
            setTitleResource(R.string.qr_code_login_confirm);
            parent.findViewById(R.id.qrcode_submit).setOnClickListener(this);
            parent.findViewById(R.id.qrcode_cancel).setOnClickListener(this);
            if (scanText != null) {
                // scanned text: prefix_host_port_uuid
                String[] items = scanText.split("_");
                String host = items[1];
                String port = items[2];
                this.uuid = items[3];
                connectServer(host, port);
            }
        }
    }

    @Override
    public void onConnected(SocketConnection connection) {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tells the server this uuid has been scanned, before any submit.
        connection.send("/scanner/server/login/scan/", params);
    }

    @Override
    public void onMessage(SocketConnection connection, String url, JsonNode data) {
        // Only the submit-result route is handled, and its data is ignored.
        if ("/server/scanner/login/submit/result/".equals(url)) {
            rootView.findViewById(R.id.qrcode_image_top).setSelected(true);
            ((TextView) rootView.findViewById(R.id.qrcode_text_hint)).setText(R.string.qr_code_login_succeed_hint);

            rootView.findViewById(R.id.qrcode_submit).setVisibility(View.INVISIBLE);

            ((Button) rootView.findViewById(R.id.qrcode_cancel)).setText(R.string.qr_code_login_succeed_button_logout);
            loginSucceeded = true;
            // Closes the progress dialog opened by the submit click.
            dismissProgressDialog();
        }

    }

    @Override
    public void onDisconnected(SocketConnection connection) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qrcode_submit) {
            JSONObject params = new JSONObject();
            try {
                params.put("uuid", uuid);
                params.put("school_id", SessionManager.getInstance().getUser().schoolId);
                params.put("access_token", SessionManager.getInstance().getAccount().accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog stays open until `onMessage` receives the submit result.
            showProgressDialog(R.string.login_progress_title);
            SocketRequest request = new SocketRequest();
            request.url = "/scanner/server/login/submit/";
            request.params = params;
            SocketManager.getInstance().send(request);
        } else if (v.getId() == R.id.qrcode_cancel) {
            // Both branches send a reset. After a successful login the whole fragment stack is
            // popped; otherwise only this screen is left.
            if (loginSucceeded) {
                resetLogin();
                ((MainActivity) getActivity()).popAllFragments();
            } else {
                resetLogin();
                goBack();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the shared socket manager and closes the shared client, so no further
        // callbacks reach this fragment.
        SocketManager.getInstance().removeListener(this);
        SocketClient.getInstance().close();
    }
}
