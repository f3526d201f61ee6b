/*
 * Shows a chat file attachment and either downloads it by url, renders it as text, or hands it to
 * another app. onCreate reads the intent extras into fields and registers the activity as a
 * download listener. onResume picks the layout and installs the open button's listener, whose
 * clicks start or cancel the download or open the file. Download callbacks are moved to the UI
 * thread with runOnUiThread, while encrypted files are decrypted on a pool thread and the outcome
 * is posted to the main-thread handler. The path of a decrypted copy is kept in decryptedPath and
 * deleted in onDestroy.
 */
package com.sankuai.xm.imui.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.common.file.FileProviderUtils;
import com.sankuai.xm.base.util.IntentUtils;
import com.sankuai.xm.base.util.FileEncodingDetector;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.ui.service.FileDownloadListener;
import com.sankuai.xm.ui.download.DownloadListenerManager;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.ui.parser.TextParser;
import com.sankuai.xm.imui.common.util.ErrorReporter;
import com.sankuai.xm.imui.common.view.LinkTextView;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;
import com.sankuai.xm.integration.crypto.CryptoProxy;
import com.sankuai.xm.monitor.report.MonitorLogger;
import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;

import java.io.File;
import java.io.IOException;

/**
 * 文件下载界面，展示下载与进度
 */
public class FileDownloadActivity extends BaseActivity implements FileDownloadListener {
    /**
     * Each method first asks PatchProxy.isSupport with this redirect; when it answers true the
     * call goes to accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = "FileDownloadActivity";

    /**
     * Intent extra names read once in onCreate; SIZE_KEY is read as a long defaulting to 0 and
     * IS_LONG_TEXT_KEY as a boolean defaulting to false.
     */
    public static final String NAME_KEY = "name";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String SIZE_KEY = "size";
    public static final String URL_KEY = "url";
    public static final String TOKEN_KEY = "token";
    public static final String IS_LONG_TEXT_KEY = "isLongText";

    /**
     * Message codes for the handler. MSG_LOAD_LOCAL and MSG_OPEN_FILE may carry a decrypted file
     * path in obj; without one the handler falls back to filePath.
     */
    private static final int MSG_LOAD_LOCAL = 1;
    private static final int MSG_OPEN_FILE = 2;

    private static final int MSG_DECRYPT_FAIL = 11;

    /**
     * Serves both as the label under the file icon and as the input to FileUtils.getMimeType, so
     * its extension decides between text display and opening in another app.
     */
    private String fileName;
    /**
     * Path from the intent. onResume may repoint it to the cached media file for url, and the open
     * button downloads into it.
     */
    private String filePath;
    /**
     * Size from the intent, 0 when absent; only used for the button's size labels and the progress
     * estimate in onProgress.
     */
    private long fileSize;
    private String url;
    private String token;
    /**
     * Together with downloadStarted this drives the open button's toggle: isDownloading only
     * starts flipping after the first click has called addDownload, and onFailure with code 15
     * forces it back to false.
     */
    private boolean isDownloading;
    private boolean downloadStarted;
    /**
     * When true the file is shown as text whatever its mime type, and the toolbar shows the text
     * reader title instead of fileName.
     */
    private boolean longText;
    /**
     * Set only on the main thread when a handler message carries a decrypted path; onDestroy
     * deletes that file.
     */
    private String decryptedPath;
    private CryptoProxy cryptoProxy = CryptoProxy.getInstance();

    private RelativeLayout fileLayout;
    private RelativeLayout textLayout;
    private LinkTextView linkTextView;
    private WebView webView;
    private ProgressBar downloadProgressBar;
    private ProgressBar decryptProgressBar;
    private TextView nameView;
    private Button openButton;

    private ToolbarView toolbar;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message was
     * sent from a decryption worker.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, "c011f91586b5d4e402e19cfcb998789a", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, "c011f91586b5d4e402e19cfcb998789a", new Class[]{Message.class}, Void.TYPE);
                return;
            }
            switch (msg.what) {
                // Shows the file as text: files over the threshold go to the WebView, smaller ones
                // are read fully and parsed into the LinkTextView.
                case MSG_LOAD_LOCAL: {
                    decryptProgressBar.setVisibility(View.GONE);
                    // With no String in obj the file was not encrypted and is read in place; a
                    // String obj is the decrypted copy, recorded for deletion.
                    String path = filePath;
                    if (msg.obj instanceof String) {
                        path = (String) msg.obj;
                        decryptedPath = path;
                    }
                    File file = new File(path);
                    // The threshold is 30 * 1024 = 30720 bytes; a 40000-byte file takes the
                    // WebView branch, a 2000-byte file the text view branch.
                    if (file.length() > 30 * 1024) {// 30KB
                        loadTextInWebView(path);
                    } else {
                        try {
                            linkTextView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            // Reads the whole file into memory and runs it through TextParser,
                            // which is why only small files take this branch.
                            linkTextView.setText(TextParser.getInstance(FileDownloadActivity.this).parse(FileUtils.readFileContent(file)));
                            downloadProgressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            MonitorLogger.logException("imui", TAG + "::handleMessage", e);
                            ErrorReporter.reportFormat(e, TAG + "::handleMessage path = %s", path);
                            // On a read or parse failure the text view shows the load-fail string;
                            // the top progress bar is left as it was.
                            linkTextView.setText(R.string.xm_sdk_file_download_load_fail);
                        }
                    }
                }
                break;
                case MSG_OPEN_FILE: {
                    decryptProgressBar.setVisibility(View.GONE);
                    // Despite its name this holds the mime type derived from fileName; an empty
                    // result means no viewer can be chosen, so the open is abandoned with a toast.
                    String filename = FileUtils.getMimeType(fileName);
                    if (TextUtils.isEmpty(filename)) {
                        ToastUtils2.show(FileDownloadActivity.this, R.string.xm_sdk_file_download_unknown_file_type);
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String path = filePath;
                    if (msg.obj instanceof String) {
                        path = (String) msg.obj;
                        decryptedPath = path;
                    }
                    // The file is exposed through the content provider whose authority is the
                    // package name plus ".dxProvider", so that provider must be declared for this
                    // package.
                    FileProviderUtils.setIntentDataAndType(getBaseContext(), intent, filename, new File(path),
                            getPackageName() + ".dxProvider", false);

                    // Checked first because startActivity throws ActivityNotFoundException when no
                    // app handles the intent.
                    if (!IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                        ToastUtils2.show(FileDownloadActivity.this, R.string.xm_sdk_file_download_no_app_reply);
                    } else {
                        startActivity(intent);
                    }
                }
                break;
                case MSG_DECRYPT_FAIL: {
                    // Sent by either decryption worker when decrypt returns non-zero; obj is
                    // ignored here, so no decrypted path is recorded.
                    decryptProgressBar.setVisibility(View.GONE);
                    ToastUtils2.show(FileDownloadActivity.this, R.string.xm_sdk_file_decrypt_fail);
                }
                break;

                default:
                    // Codes other than the three above go to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    };

    public FileDownloadActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "82715909710fadc6121f3641b4c58b33", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "82715909710fadc6121f3641b4c58b33", new Class[0], Void.TYPE);
        }
    }

    /**
     * Builds the toolbar, looks up the views, registers for download callbacks and copies the
     * intent extras into fields; layout choice is left to onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "d55539f121203b5f120c1aafd39b3752", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "d55539f121203b5f120c1aafd39b3752", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_sdk_file_download_activity);

        ViewGroup toolbarFrame = findViewById(R.id.fragment_toolbar);
        toolbar = new ToolbarView();
        toolbar.attachActivity(this);
        toolbar.inflate(this, toolbarFrame);
        toolbar.setTitleRes(R.string.xm_sdk_file_download_download_file);
        toolbar.setOnBackClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "2baa647079e91af19e055bfbff0c5fcd", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "2baa647079e91af19e055bfbff0c5fcd", new Class[]{View.class}, Void.TYPE);
                } else {
                    finish();
                }
            }
        });
        fileLayout = findViewById(R.id.rl_file_download);
        textLayout = findViewById(R.id.rl_file_download_show_text);
        linkTextView = findViewById(R.id.uisdk_file_download_show_text_with_textview);
        webView = findViewById(R.id.uisdk_file_download_show_text_with_webview);
        downloadProgressBar = findViewById(R.id.progress_bar_download_file_top);
        decryptProgressBar = findViewById(R.id.progress_bar_decrypt);
        nameView = findViewById(R.id.tv_file_download_name);
        openButton = findViewById(R.id.btn_file_download_open);

        // Registered under TAG; onDestroy removes the listener with the same key.
        DownloadListenerManager.getInstance().addListener(TAG, this);

        Intent intent = getIntent();
        fileName = intent.getStringExtra(NAME_KEY);
        filePath = intent.getStringExtra(FILE_PATH_KEY);
        fileSize = intent.getLongExtra(SIZE_KEY, 0);
        url = intent.getStringExtra(URL_KEY);
        token = intent.getStringExtra(TOKEN_KEY);
        longText = intent.getBooleanExtra(IS_LONG_TEXT_KEY, false);

        nameView.setText(fileName);
        initTheme();
    }

    /**
     * Rebuilt on each resume: chooses between the download/open layout and the text layout from
     * whether the file exists and its type, then replaces the open button's listener. When
     * filePath is null nothing is set up and the button gets no listener.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "953ec5c15a878c65843d859e4bcd6e2e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "953ec5c15a878c65843d859e4bcd6e2e", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Hidden here and shown again by loadFileContent or loadTextInWebView only when text is
        // actually loaded.
        downloadProgressBar.setVisibility(View.GONE);
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                // Falls back to the media file IMClient keeps for this url before treating the
                // file as missing.
                file = IMClient.getInstance().getMediaMessageFile(8, url);
                if (!file.exists()) {
                    // Neither location has the file, so the button becomes a download button
                    // labelled with the formatted size.
                    fileLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    String fileSizeStr = FileUtils.formatFileSize(fileSize);
                    openButton.setText(getString(R.string.xm_sdk_file_download_progress, fileSizeStr));
                } else {
                    // Only filePath is repointed in this branch; the layouts and button text are
                    // left unchanged.
                    filePath = file.getPath();
                }
            } else { // 展示文本
                // Plain text files and long texts are rendered inline; other types get an "open
                // with another app" button.
                if ("text/plain".equalsIgnoreCase(FileUtils.getMimeType(fileName)) || longText) {
                    fileLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    loadFileContent();
                } else {
                    fileLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    openButton.setText(R.string.xm_sdk_file_download_open_by_other);
                    toolbar.setTitleRes(R.string.xm_sdk_file_download_download_file);
                }
            }

            // Captured for the click listener; it is the file checked in onResume, either filePath
            // or the cached media file.
            final File resolvedFile = file;
            openButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "01e07e7f5a8ccba9c47ab913bbef2497", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "01e07e7f5a8ccba9c47ab913bbef2497", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // exists() is checked on every click, not once in onResume, and filePath (where
                    // the download goes) too. A file that finishes downloading therefore switches
                    // this button from download to open without a new listener.
                    if (!resolvedFile.exists() && !FileUtils.exists(filePath)) {
                        // Each click acts on isDownloading and then flips it (once a download was
                        // started): true cancels the download of url, false starts it again.
                        if (isDownloading) { // 正在下载
                            IMClient.getInstance().cancelDownload(url);
                        } else { // 未下载或已取消，重新下载
                            // The download target is filePath, which is why the click handler also
                            // checks FileUtils.exists(filePath).
                            IMClient.getInstance().addDownload(null, url, filePath, 3);
                            // The label starts at "0/<size>" and onProgress replaces it as
                            // progress arrives.
                            openButton.setText(String.format("%s/%s", 0 + "", FileUtils.formatFileSize(fileSize)));
                            downloadStarted = true;
                        }
                        // 按钮在设置为下载时start标志变化
                        if (downloadStarted) {
                            isDownloading = !isDownloading;
                        }
                    } else {
                        // Encrypted files are decrypted on a pool thread first; the result comes
                        // back as MSG_OPEN_FILE with the decrypted path, or MSG_DECRYPT_FAIL.
                        if (cryptoProxy.isEncrypted(filePath)) {
                            decryptProgressBar.setVisibility(View.VISIBLE);
                            ThreadPoolScheduler.getInstance().submit(24, 1, new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7279de5ebfbf88d793085df72814f12f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7279de5ebfbf88d793085df72814f12f", new Class[0], Void.TYPE);
                                        return;
                                    }
                                    // This local shadows the field; the field is set only when the
                                    // handler receives the path.
                                    String decryptedPath = cryptoProxy.getDecryptedPath(filePath);
                                    int decryptRet = cryptoProxy.decrypt(filePath, decryptedPath, 1);
                                    if (decryptRet != 0) {
                                        handler.sendEmptyMessage(MSG_DECRYPT_FAIL);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_OPEN_FILE;
                                        msg.obj = decryptedPath;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        } else {
                            // Not encrypted, so the handler opens filePath itself; the message
                            // still goes through the handler so both paths open the file the same
                            // way.
                            decryptProgressBar.setVisibility(View.GONE);
                            handler.sendEmptyMessage(MSG_OPEN_FILE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the file in the WebView with the top progress bar visible; ProgressWebChromeClient
     * hides the bar once loading reaches 100.
     */
    private void loadTextInWebView(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, patchRedirect, false, "f55ce7a0f470c68eec63bfdf0f553781", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, patchRedirect, false, "f55ce7a0f470c68eec63bfdf0f553781", new Class[]{String.class}, Void.TYPE);
            return;
        }
        downloadProgressBar.setVisibility(View.VISIBLE);
        linkTextView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new ProgressWebChromeClient());

        File file = new File(path);
        // The encoding must be set before loadUrl so the page is decoded with it.
        webView.getSettings().setDefaultTextEncodingName(detectEncoding(file));

        // A missing file loads nothing and the progress bar stays visible.
        if (file.exists()) {
            webView.loadUrl(Uri.fromFile(file).toString());
        }
    }

    /**
     * Returns the encoding reported by FileEncodingDetector; when detection throws IOException the
     * error is logged and reported and "gb2312" is returned.
     */
    private String detectEncoding(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, this, patchRedirect, false, "51502fff4560b032ed5275aa99ec8fb4", 4611686018427387904L, new Class[]{File.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{file}, this, patchRedirect, false, "51502fff4560b032ed5275aa99ec8fb4", new Class[]{File.class}, String.class);
        }
        String enc = "gb2312";
        try {
            enc = FileEncodingDetector.detect(file);
        } catch (IOException e) {
            MonitorLogger.logException("imui", TAG + "::getFileDetector", e);
            ErrorReporter.report(e);
        }
        return enc;
    }

    /**
     * Loads filePath as text: sets the toolbar title, then posts MSG_LOAD_LOCAL either at once or
     * after decrypting on a pool thread. Called from onResume and onSuccess.
     */
    private void loadFileContent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "97c0c784fbb1ec99f92ac580f5dc624e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "97c0c784fbb1ec99f92ac580f5dc624e", new Class[0], Void.TYPE);
            return;
        }
        // Nothing to show, so only the progress bar is hidden and the layouts are left as the
        // caller set them.
        if (!FileUtils.isFileExist(filePath)) {
            downloadProgressBar.setVisibility(View.GONE);
            return;
        }

        downloadProgressBar.setVisibility(View.VISIBLE);
        if (!longText) {
            toolbar.setTitle(fileName);
        } else {
            toolbar.setTitleRes(R.string.xm_sdk_file_download_text_reader);
        }

        // One message is built here and, on the encrypted path, filled in and sent by the worker
        // thread.
        final Message msg = new Message();
        msg.what = MSG_LOAD_LOCAL;
        if (cryptoProxy.isEncrypted(filePath)) {
            decryptProgressBar.setVisibility(View.VISIBLE);
            ThreadPoolScheduler.getInstance().submit(24, 1, new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "124674ec8d77200e5bd3b61572aa55f2", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "124674ec8d77200e5bd3b61572aa55f2", new Class[0], Void.TYPE);
                        return;
                    }
                    String decryptedPath = cryptoProxy.getDecryptedPath(filePath);
                    // obj is set before decrypting; if decrypt fails, what becomes
                    // MSG_DECRYPT_FAIL and the handler ignores obj, so the failed copy is not
                    // recorded in decryptedPath.
                    msg.obj = decryptedPath;
                    int decryptRet = cryptoProxy.decrypt(filePath, decryptedPath, 1);
                    if (decryptRet != 0) {
                        msg.what = MSG_DECRYPT_FAIL;
                    }
                    handler.sendMessage(msg);
                }
            });
        } else {
            decryptProgressBar.setVisibility(View.GONE);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5c28637c148c0081477462abcd76da72", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5c28637c148c0081477462abcd76da72", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
    }

    /**
     * Unregisters the download listener, drops queued handler messages and deletes any decrypted
     * copy that was shown or opened.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7ade7aa1b39367210f9b6e202a2b4b30", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7ade7aa1b39367210f9b6e202a2b4b30", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        DownloadListenerManager.getInstance().removeListener(TAG);
        // Removes messages queued so far, so a pending load or open does not touch the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);

        if (decryptedPath != null) {
            FileUtils.deleteFile(decryptedPath);
            decryptedPath = null;
        }
    }

    /**
     * Called by the download manager off the UI thread; the label update is posted to the UI
     * thread.
     */
    @Override
    public void onProgress(final String url, final int progress) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(progress)}, this, patchRedirect, false, "4d0b16e75b882fa82f35573a0bc503d4", 4611686018427387904L, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(progress)}, this, patchRedirect, false, "4d0b16e75b882fa82f35573a0bc503d4", new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "11fd75628de7e3581dccb587fe4e4e84", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "11fd75628de7e3581dccb587fe4e4e84", new Class[0], Void.TYPE);
                    return;
                }
                // Only updates for this activity's url (case-insensitive) and for progress above
                // 0, so a first 0 keeps the "0/<size>" label.
                if (FileDownloadActivity.this.url.equalsIgnoreCase(url) && progress > 0) {
                    String allSize = FileUtils.formatFileSize(fileSize);
                    // Progress is a percentage of fileSize: for fileSize 2000000 and progress 25
                    // this formats 2000000 * 25 / 100 = 500000 as the downloaded part.
                    String downloadedSize = FileUtils.formatFileSize((fileSize * progress) / 100);
                    openButton.setText(String.format("%s/%s", downloadedSize, allSize));
                }
            }
        });
    }

    /**
     * Runs on the UI thread: non-text files switch the button to "open with another app", text
     * files switch to the text layout and load the content.
     */
    @Override
    public void onSuccess(final String url, final String filePath) {
        if (PatchProxy.isSupport(new Object[]{url, filePath}, this, patchRedirect, false, "9ffb004c4e53a2c8255e6563a4a1aa30", 4611686018427387904L, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, filePath}, this, patchRedirect, false, "9ffb004c4e53a2c8255e6563a4a1aa30", new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8c5219a757af06fef892b5b6daa75285", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8c5219a757af06fef892b5b6daa75285", new Class[0], Void.TYPE);
                    return;
                }
                if (!"text/plain".equalsIgnoreCase(FileUtils.getMimeType(fileName)) && !longText) {
                    openButton.setText(R.string.xm_sdk_file_download_open_by_other);
                    toolbar.setTitleRes(R.string.xm_sdk_file_download_download_file);
                } else {
                    fileLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    try {
                        fileLayout.setVisibility(View.GONE);
                        textLayout.setVisibility(View.VISIBLE);
                        // loadFileContent reads the filePath field, not the filePath passed to
                        // this callback.
                        loadFileContent();
                    } catch (Exception e) {
                        // A failure while loading shows the load-fail string and resets the
                        // toolbar title.
                        MonitorLogger.logException("imui", TAG + "::onSuccess", e);
                        ErrorReporter.reportFormat(e, TAG + "::onSuccess url = %s, filePath = %s", url, filePath);
                        linkTextView.setText(R.string.xm_sdk_file_download_load_fail);
                        toolbar.setTitleRes(R.string.xm_sdk_file_download_download_file);
                    }
                }
            }
        });
    }

    /**
     * Posts the result to the UI thread: code 15 resets isDownloading so the next click starts a
     * new download, any other code only shows a failure toast.
     */
    @Override
    public void onFailure(final String url, final int errorCode, final String message) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(errorCode), message}, this, patchRedirect, false, "dd515784d4e9fda286e4aab52264a937", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(errorCode), message}, this, patchRedirect, false, "dd515784d4e9fda286e4aab52264a937", new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE);
        } else {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0d67e9964a2d32bc6e5322fd2c28f4e6", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0d67e9964a2d32bc6e5322fd2c28f4e6", new Class[0], Void.TYPE);
                        return;
                    }
                    // 15: download cancelled
                    if (errorCode == 15) {
                        FileDownloadActivity.this.isDownloading = false;
                        openButton.setText(R.string.xm_sdk_file_download_retry_after_cancel);
                        ToastUtils2.show(FileDownloadActivity.this, R.string.xm_sdk_file_download_current_cancel);
                    } else {
                        ToastUtils2.show(FileDownloadActivity.this, R.string.xm_sdk_file_download_download_fail);
                    }
                }
            });
        }
    }

    /**
     * Applies the chat theme to the toolbar and status bar, the title bar background, and the
     * content background of the content area, text layout and WebView.
     */
    @Override
    public void applyTheme(ChatBundle chatBundle) {
        if (PatchProxy.isSupport(new Object[]{chatBundle}, this, patchRedirect, false, "d46f471846e3e202366bec7b59f32a87", 4611686018427387904L, new Class[]{ChatBundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatBundle}, this, patchRedirect, false, "d46f471846e3e202366bec7b59f32a87", new Class[]{ChatBundle.class}, Void.TYPE);
            return;
        }
        toolbar.applyTheme(chatBundle);
        ListenerRegistry.applyStatusBar(chatBundle.getStatusBarStyle(), this);
        ListenerRegistry.applyBackground(chatBundle.getTitleBarBackgroundColor(), chatBundle.getTitleBarBackgroundResource(), getToolbar());
        ListenerRegistry.applyBackground(chatBundle.getContentBackgroundColor(), chatBundle.getContentBackgroundResource(), findViewById(R.id.file_download_content_area));
        ListenerRegistry.applyBackground(chatBundle.getContentBackgroundColor(), chatBundle.getContentBackgroundResource(), findViewById(R.id.rl_file_download_show_text));
        ListenerRegistry.applyBackground(chatBundle.getContentBackgroundColor(), chatBundle.getContentBackgroundResource(), findViewById(R.id.uisdk_file_download_show_text_with_webview));
    }


    /**
     * Tracks the WebView's page load on the top progress bar.
     */
    private class ProgressWebChromeClient extends WebChromeClient {
        public static ChangeQuickRedirect patchRedirect;

        private ProgressWebChromeClient() {
            if (PatchProxy.isSupport(new Object[]{FileDownloadActivity.this}, this, patchRedirect, false, "e8b38bc28ce6f08ff138a42dd9ef1a4a", 4611686018427387904L, new Class[]{FileDownloadActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{FileDownloadActivity.this}, this, patchRedirect, false, "e8b38bc28ce6f08ff138a42dd9ef1a4a", new Class[]{FileDownloadActivity.class}, Void.TYPE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(newProgress)}, this, patchRedirect, false, "88b72d778529a372076d6f5b9598a5ef", 4611686018427387904L, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, new Integer(newProgress)}, this, patchRedirect, false, "88b72d778529a372076d6f5b9598a5ef", new Class[]{WebView.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // 100 hides the bar, values from 1 to 99 update it, and 0 leaves it unchanged.
            if (newProgress == 100) {
                downloadProgressBar.setVisibility(View.GONE);
            } else if (newProgress > 0) {
                downloadProgressBar.setProgress(newProgress);
            }
        }
    }
}
