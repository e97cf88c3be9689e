/*
 * Drives MyRestClient requests against the StubServer from TestServer, pumping the main looper
 * with TestServer.await until callbacks have filled a local list. Answers are checked after
 * parsing into ResultBase. A refusal must surface the server's message through the error callback,
 * and a 401 for a stored token must post a login event on RxBus. Downloads are compared byte for
 * byte with what the stub serves, including one resumed after dispose and two failures from a bare
 * HttpServer. The last test ties a request's loader dialog to its Disposable.
 */
package com.talnerix.miduoduo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garrato.core.net.RestClientBuilder;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.sun.net.httpserver.HttpServer;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.bean.VenuesOriginalBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

/** MyRestClient's builder → request → ResultBase parse → success / server message / session expiry; the download. */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // TestServer.get starts the stub only once per JVM, so every test here shares its handlers
        // and accounts.
        stub = TestServer.get();
    }

    @Test
    public void answerIsParsedIntoResultBase() {
        // Callbacks arrive on the main looper, so the list fills only while await idles it; a
        // non-empty list is enough to know the callback ran.
        final List<Object> got = new ArrayList<>();
        MyRestClient.Builder()
                .url("api/index/cgList.jhtml")
                .fromJsonArray(ResultBase.class, VenuesOriginalBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        got.add(((ResultBase) response).getData());
                    }
                })
                .build()
                .get();
        TestServer.await("venues", () -> !got.isEmpty());
        ArrayList<VenuesOriginalBean> provinces = (ArrayList<VenuesOriginalBean>) got.get(0);
        assertEquals("广东省", provinces.get(0).getName());
        assertEquals("深圳湾体育中心", provinces.get(0).getCgList().get(2).getName());
    }

    @Test
    public void refusalGivesServerMessageAndExpiredTokenAsksForLogin() {
        // The handler throws StubServer.Fail on every call to this path, and its text is what the
        // error callback must report as the message.
        stub.on("test/refuse", request -> {
            throw new StubServer.Fail("库存不足");
        });
        final List<String> errors = new ArrayList<>();
        MyRestClient.Builder()
                .url("test/refuse")
                .fromJsonObject(ResultBase.class, Object.class)
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        errors.add(throwable.message);
                    }
                })
                .build()
                .post();
        TestServer.await("refusal", () -> !errors.isEmpty());
        assertEquals("库存不足", errors.get(0));

        // A token the server doesn't know: HTTP 401 → the app is sent to the login screen.
        UserBean user = new UserBean();
        user.setToken("expired");
        // The stored user supplies the token that goes with the next request; the stub does not
        // know "expired" and answers 401.
        MyDaoManager.getInstance().insertUser(user);
        final List<RxCodeBean> posted = new ArrayList<>();
        // Subscribed before the request so the event posted on 401 is caught, and disposed once it
        // arrives so later posts do not land in this list.
        Disposable bus = RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(posted::add);
        MyRestClient.Builder()
                .url("api/member/order/newWarn.jhtml")
                .fromJsonObject(ResultBase.class, Object.class)
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        errors.add("401:" + throwable.code);
                    }
                })
                .build()
                .get();
        TestServer.await("login event", () -> !posted.isEmpty());
        bus.dispose();
        assertEquals(RxCode.CODE_INTENT_TO_LOGIN_DELAY, posted.get(0).getCode());
        assertEquals("/login/login", posted.get(0).getT());
        // The error callback still runs on 401, besides the bus event, with the HTTP status as the
        // throwable's code.
        assertTrue(errors.contains("401:401"));
    }

    @Test
    public void downloadArrivesWholeAndResumesAfterDispose() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertArrayEquals(served("/upload/video/101.mp4"), download(dir, "/upload/video/101.mp4"));
        // Disposed once a part is on disk; started again, it goes on from the offsets it saved.
        final List<Integer> parts = new ArrayList<>();
        // No success callback here: the first transfer is watched only through progress and
        // stopped after its first report.
        Disposable first = downloader(dir, "/upload/video/106.mp4", null)
                .progress((current, total) -> parts.add(current)).build().download();
        TestServer.await("a part", () -> !parts.isEmpty());
        first.dispose();
        // The second download of the same path writes to the same file name, so the bytes compared
        // are those of the resumed file.
        assertArrayEquals(served("/upload/video/106.mp4"), download(dir, "/upload/video/106.mp4"));
    }

    @Test
    public void downloadMakesItsFolderAndReportsAFailedRange() throws Exception {
        // A subfolder that does not exist yet, so the first download must create it.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        byte[] body = served("/upload/goods/102.jpg");
        assertArrayEquals(body, download(dir, "/upload/goods/102.jpg"));
        // A server that ignores the ranges (more bytes than a range holds), or gives no length to split
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths under /whole get the full body length whatever range was asked. Other paths
            // send 0, which HttpServer treats as chunked with no length.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().startsWith("/whole") ? body.length : 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            for (String path : new String[]{"/whole/a.jpg", "/unsized/b.jpg"}) {
                final List<String> errors = new ArrayList<>();
                MyRestClient.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + path)
                        .downloadDir(dir.getPath() + File.separator).downloadName(new File(path).getName())
                        .error(error -> errors.add(error.message)).build().download();
                // Each path must end in the error callback; only the callback's arrival is
                // checked, not its message.
                TestServer.await("the failure of " + path, () -> !errors.isEmpty());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void disposingARequestDismissesItsLoader() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        // loader(activity, true) shows a dialog as the request starts, so getLatestDialog picks it
        // up right after get().
        Disposable request = MyRestClient.Builder().url("api/index/cgList.jhtml").loader(activity, true).build().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Disposing before the answer arrives must dismiss the dialog at once, with no looper run
        // in between.
        request.dispose();
        assertFalse(loader.isShowing());
    }

    private byte[] served(String path) throws Exception {
        // The expected bytes are read straight from the stub with a plain URL, outside the app's
        // client.
        try (InputStream in = new URL(stub.host() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private RestClientBuilder downloader(File dir, String path, ISuccess success) {
        // The directory ends with a separator and the name is the path's last segment, so the file
        // lands at dir/name, where download reads it back.
        return MyRestClient.Builder().url(stub.host() + path).downloadDir(dir.getPath() + File.separator)
                .downloadName(new File(path).getName()).success(success);
    }

    private byte[] download(File dir, String path) throws Exception {
        final List<Object> done = new ArrayList<>();
        // done::add serves as the ISuccess, so the file is read only after success has been
        // reported.
        downloader(dir, path, done::add).build().download();
        TestServer.await("the download of " + path, () -> !done.isEmpty());
        return Files.readAllBytes(new File(dir, new File(path).getName()).toPath());
    }
}
