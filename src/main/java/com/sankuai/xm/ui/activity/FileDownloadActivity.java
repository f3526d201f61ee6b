/*
 * Shows a chat file attachment and lets the user view, open or download it. onCreate reads the
 * intent extras and registers the activity under TAG with DownloadListenerManager, which feeds
 * download progress, success and failure back through the FileDownloadListener methods. onResume
 * finds the local file, picks between the inline text view and the download/open panel, and wires
 * the button. Encrypted files are decrypted on a ThreadPoolScheduler worker into a separate path.
 * The result comes back through the main-looper handler as MSG_PARSE_FILE, MSG_OPEN_FILE or
 * MSG_DECRYPT_FAIL, and the decrypted copy is kept in tempFilePath so onDestroy can delete it
 * after unregistering the listener and clearing queued messages.
 */
package com.sankuai.xm.ui.activity;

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
import com.sankuai.xm.base.util.FileEncodingDetector;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.base.util.IntentUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.common.file.FileProviderUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.crypto.CryptoProxy;
import com.sankuai.xm.monitor.report.MonitorLogger;
import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;
import com.sankuai.xm.ui.R;
import com.sankuai.xm.ui.download.DownloadListenerManager;
import com.sankuai.xm.ui.parser.TextParser;
import com.sankuai.xm.ui.service.FileDownloadListener;
import com.sankuai.xm.ui.view.LinkTextView;
import com.sankuai.xm.ui.widget.ImagePickTitleBar;

import java.io.File;
import java.io.IOException;

public class FileDownloadActivity extends BaseActivity implements FileDownloadListener {
    /**
     * Checked by PatchProxy.isSupport at the top of the activity's methods; when that reports
     * support, the call goes to PatchProxy.accessDispatch and the method body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Doubles as the listener key for DownloadListenerManager and as the prefix of log and
     * exception-report messages, so changing it also changes the key used in onCreate and
     * onDestroy.
     */
    private static final String TAG = "FileDownloadActivity";

    /**
     * Handler codes: parse and show the file inline, hand it to another app, or report a failed
     * decryption. When a worker thread posts one of the first two, the decrypted path travels in
     * Message.obj.
     */
    private static final int MSG_PARSE_FILE = 1;
    private static final int MSG_OPEN_FILE = 2;
    private static final int MSG_DECRYPT_FAIL = 11;

    /**
     * Intent extra keys read in onCreate; a caller must use these exact strings for the values to
     * arrive.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_SIZE = "size";
    public static final String EXTRA_IS_LONG_TEXT = "isLongText";

    private ImagePickTitleBar titleBar;
    private RelativeLayout downloadLayout;
    private RelativeLayout textLayout;
    private LinkTextView linkTextView;
    private WebView webView;
    private ProgressBar topProgressBar;
    private ProgressBar decryptProgressBar;
    private TextView nameText;
    private Button openButton;
    /**
     * Turns raw file text into the CharSequence shown by linkTextView for small text files.
     */
    private TextParser fileParser;

    private String fileName;
    /**
     * Local path of the file; also the target path for addDownload, so a finished download makes
     * FileUtils.exists(filePath) true on the next click.
     */
    private String filePath;
    private long fileSize;
    private String url;
    private String token;
    /**
     * Path of the decrypted copy most recently shown or opened by the handler; onDestroy deletes
     * the file at this path and clears it.
     */
    private String tempFilePath;
    /**
     * When true the file is shown inline as text whatever its MIME type, and the title becomes the
     * long-text viewer title.
     */
    private boolean longText;
    /**
     * Whether the button currently means cancel; flipped on each click once a download was
     * requested, and reset by onFailure on a cancel.
     */
    private boolean downloading;
    /**
     * Set on the first click that starts a download; until then a click never flips downloading.
     */
    private boolean downloadRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "eeee75a39de503bf1374c0374e52484e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "eeee75a39de503bf1374c0374e52484e", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // super.onCreate must run before setContentView and the findViewById lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_file_download);
        ViewGroup anchorView = (ViewGroup) findViewById(R.id.fragment_toolbar);
        // The title bar is built into the toolbar container from the layout; its back button
        // simply finishes the activity.
        titleBar = new ImagePickTitleBar(this, anchorView);
        titleBar.setTitle("文件下载");
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "385b7768f89c8ce0af0cd355380ef322", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "385b7768f89c8ce0af0cd355380ef322", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                finish();
            }
        });
        fileParser = TextParser.getInstance(this);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_file_download);
        textLayout = (RelativeLayout) findViewById(R.id.rl_file_download_show_text);
        linkTextView = (LinkTextView) findViewById(R.id.uisdk_file_download_show_text_with_textview);
        webView = (WebView) findViewById(R.id.uisdk_file_download_show_text_with_webview);
        topProgressBar = (ProgressBar) findViewById(R.id.progress_bar_download_file_top);
        decryptProgressBar = (ProgressBar) findViewById(R.id.progress_bar_decrypt);
        nameText = (TextView) findViewById(R.id.tv_file_download_name);
        openButton = (Button) findViewById(R.id.btn_file_download_open);

        // The registration must be balanced by removeListener(TAG) in onDestroy. Callbacks only
        // react when their id equals url, which is read from the intent just below.
        DownloadListenerManager.getInstance().addListener(TAG, this);

        Intent intent = getIntent();
        fileName = intent.getStringExtra(EXTRA_NAME);
        filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // Defaults to 0 when the extra is absent, so the size label and progress text then show a
        // zero size.
        fileSize = intent.getLongExtra(EXTRA_SIZE, 0);
        url = intent.getStringExtra(EXTRA_URL);
        token = intent.getStringExtra(EXTRA_TOKEN);
        longText = intent.getBooleanExtra(EXTRA_IS_LONG_TEXT, false);
        nameText.setText(fileName);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b4d8ec499c1e80ca714ce8c33e272f70", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b4d8ec499c1e80ca714ce8c33e272f70", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Starts hidden; parseFileContent and showTextContent show it again while text is being
        // loaded.
        topProgressBar.setVisibility(View.GONE);

        // With a null filePath nothing below runs, so the button keeps no click listener and the
        // panels keep their layout defaults.
        if (filePath != null) {
            File file = new File(filePath);
            // do/while(false) lets each break skip the remaining fallback steps once a file is
            // found.
            do {
                if (file.exists()) {
                    break;
                }
                // Fallback lookup of the media file by url through IMClient; when that file
                // exists, filePath is switched to it so later checks and decryption use it.
                file = IMClient.getInstance().getMediaMessageFile(8, url);
                if (file.exists()) {
                    filePath = file.getPath();
                    break;
                }
                // Neither path exists: show the download panel with the formatted size, e.g. a
                // size of 2048 bytes goes through FileUtils.formatFileSize into the download
                // label.
                downloadLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                String size = FileUtils.formatFileSize(fileSize);
                openButton.setText(String.format("下载(%s)", size));
            } while (false);

            // file is now either the original path or the fallback from IMClient; when neither
            // exists the panel set just above stays.
            if (file.exists()) {
                // MIME type is derived from fileName, not from the file's bytes; long text
                // bypasses the check.
                if ("text/plain".equalsIgnoreCase(FileUtils.getMimeType(fileName)) || longText) {
                    downloadLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    parseFileContent();
                } else {
                    downloadLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    openButton.setText("用其他应用打开");
                    titleBar.setTitle("文件下载");
                }
            }

            // The listener captures the file resolved at resume time and also checks filePath, so
            // a download that finishes later is seen on the next click.
            final File localFile = file;
            // The listener is replaced on every resume, so it always holds the file resolved by
            // the latest onResume.
            openButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b047fe2d3bdaee6951eee4a154c5f03a", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b047fe2d3bdaee6951eee4a154c5f03a", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    do {
                        // filePath is tested again because a download that finished after resume
                        // writes to filePath while localFile still points at the missing file.
                        if (localFile.exists() || FileUtils.exists(filePath)) {
                            // 加密数据需要先解密 否则解析出错
                            if (CryptoProxy.getInstance().isEncrypted(filePath)) {
                                // Shown while the worker decrypts; the handler hides it when any
                                // message arrives.
                                decryptProgressBar.setVisibility(View.VISIBLE);
                                // Decryption runs off the UI thread; the runnable reaches the UI
                                // only through handler messages.
                                ThreadPoolScheduler.getInstance().submit(24, 1, new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9a2bcf349038cc58dc280deaaf533ab2", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9a2bcf349038cc58dc280deaaf533ab2", new Class[0], Void.TYPE);
                                            return;
                                        }
                                        // Decrypts into a separate path from CryptoProxy, leaving
                                        // the encrypted original in place.
                                        String decryptPath = CryptoProxy.getInstance().getDecryptedPath(filePath);
                                        int res = CryptoProxy.getInstance().decrypt(filePath, decryptPath, 1);
                                        // A non-zero result from decrypt is treated as failure and
                                        // only a toast is shown.
                                        if (res != 0) {
                                            handler.sendEmptyMessage(MSG_DECRYPT_FAIL);
                                        } else {
                                            // The decrypted path goes in obj so the handler opens
                                            // that copy instead of filePath and records it in
                                            // tempFilePath for deletion.
                                            Message message = new Message();
                                            message.what = MSG_OPEN_FILE;
                                            message.obj = decryptPath;
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                                // Leaves the loop so the plain-file branch below does not also
                                // send MSG_OPEN_FILE.
                                break;
                            }

                            decryptProgressBar.setVisibility(View.GONE);
                            // No obj is attached, so the handler opens filePath itself.
                            handler.sendEmptyMessage(MSG_OPEN_FILE);
                            break;
                        } else {
                            // The first click starts a download and sets downloadRequested.
                            // Each click acts on downloading and then flips it: true cancels the
                            // task for this url, and false adds it again.
                            if (downloading) {
                                IMClient.getInstance().cancelDownload(url);
                            } else {
                                // Downloads url to filePath; progress and completion come back
                                // through onProgress, onSuccess and onFailure when the id matches
                                // url.
                                IMClient.getInstance().addDownload(null, url, filePath, 3);
                                // Initial progress label "0/total" until onProgress reports a
                                // positive value.
                                openButton.setText(String.format("%s/%s", 0, FileUtils.formatFileSize(fileSize)));
                                downloadRequested = true;
                            }
                            if (downloadRequested) {
                                // Trace: click one adds the download, sets downloadRequested and
                                // flips downloading to true; click two cancels and flips it to
                                // false; click three adds the download again.
                                downloading = !downloading;
                            }
                        }
                    } while (false);
                }
            });
        }
    }

    /**
     * Shows a text file through the WebView instead of linkTextView. The parameter is the path to
     * display, either the decrypted copy or filePath, and it hides the field of the same name.
     */
    private void showTextContent(String tempFilePath) {
        if (PatchProxy.isSupport(new Object[]{tempFilePath}, this, patchRedirect, false, "bca9d87226ffb1a18de293a41ad90e9d", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tempFilePath}, this, patchRedirect, false, "bca9d87226ffb1a18de293a41ad90e9d", new Class[]{String.class}, Void.TYPE);
            return;
        }
        topProgressBar.setVisibility(View.VISIBLE);
        linkTextView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // 隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // FileChromeClient hides topProgressBar once the page reports 100 percent.
        webView.setWebChromeClient(new FileChromeClient());
        File file = new File(tempFilePath);
        // The encoding is set before loadUrl so the WebView decodes the file's bytes with the
        // detected charset.
        webView.getSettings().setDefaultTextEncodingName(detectFileEncoding(file));
        // When the file is missing nothing is loaded.
        if (file.exists()) {
            webView.loadUrl("" + Uri.fromFile(file));
        }
    }

    /**
     * Returns the charset name reported by FileEncodingDetector. If detection throws IOException,
     * the exception is reported and "gb2312" is returned instead.
     */
    private String detectFileEncoding(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, this, patchRedirect, false, "b87be42e1cae6073c05278109c381ffc", 4611686018427387904L, new Class[]{File.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{file}, this, patchRedirect, false, "b87be42e1cae6073c05278109c381ffc", new Class[]{File.class}, String.class);
        }
        String encoding = "gb2312";
        try {
            encoding = FileEncodingDetector.detectEncoding(file);
        } catch (IOException e) {
            MonitorLogger.reportException("imkit", TAG + "::getFileDetector", e);
        }
        return encoding;
    }


    /**
     * Needs filePath to exist on disk. It sets the title, then posts MSG_PARSE_FILE either at once
     * or after background decryption, and the handler decides whether linkTextView or the WebView
     * shows the text.
     */
    private void parseFileContent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "12dd53bb9796942591cd221d328b06d5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "12dd53bb9796942591cd221d328b06d5", new Class[0], Void.TYPE);
            return;
        }
        if (FileUtils.exists(filePath)) {
            topProgressBar.setVisibility(View.VISIBLE);
            if (!longText) {
                titleBar.setTitle(fileName);
            } else {
                titleBar.setTitle("超长文本查看器");
            }

            // Built on the calling thread and completed by the worker, which only sets obj before
            // sending it.
            final Message message = new Message();
            message.what = MSG_PARSE_FILE;

            // Encrypted files are decrypted on a worker first; the handler then reads the
            // decrypted path from obj.
            if (CryptoProxy.getInstance().isEncrypted(filePath)) {
                decryptProgressBar.setVisibility(View.VISIBLE);
                ThreadPoolScheduler.getInstance().submit(24, 3, new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "283be1475c0922db35bef83e5b23d325", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "283be1475c0922db35bef83e5b23d325", new Class[0], Void.TYPE);
                            return;
                        }
                        String decryptPath = CryptoProxy.getInstance().getDecryptedPath(filePath);
                        int res = CryptoProxy.getInstance().decrypt(filePath, decryptPath, 1);
                        if (res != 0) {
                            // On failure the prepared parse message is never sent; only
                            // MSG_DECRYPT_FAIL reaches the handler.
                            handler.sendEmptyMessage(MSG_DECRYPT_FAIL);
                        } else {
                            message.obj = decryptPath;
                            handler.sendMessage(message);
                        }
                    }
                });
            } else {
                decryptProgressBar.setVisibility(View.GONE);
                // Sent without obj, so the handler parses filePath directly.
                handler.sendMessage(message);
            }
        } else {
            // A missing file just hides the progress bar; the text panel stays as the caller left
            // it.
            topProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so handleMessage touches views on the UI thread even when worker
     * threads post to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "4febb8c8e2ab74e2927cc241ef44f00c", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "4febb8c8e2ab74e2927cc241ef44f00c", new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // Hidden for every message, so the decrypt spinner goes away whatever the outcome.
            decryptProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case MSG_PARSE_FILE: {
                    decryptProgressBar.setVisibility(View.GONE);
                    // Defaults to filePath; a String in obj means a decrypted copy, which is used
                    // instead and remembered for deletion in onDestroy.
                    String destPath = filePath;
                    if (msg.obj instanceof String) {
                        destPath = (String) msg.obj;
                        tempFilePath = destPath;
                    }
                    File file = new File(destPath);
                    // 较大的文本文件交给 WebView 加载
                    if (file.length() > 30720L) {
                        // Example: a 40,000-byte file exceeds the 30720-byte threshold and goes to
                        // showTextContent, while a 10,000-byte file is read fully into memory and
                        // parsed into linkTextView below.
                        showTextContent(destPath);
                        break;
                    }
                    try {
                        linkTextView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        // The whole file is read into a string and passed through fileParser
                        // before display.
                        linkTextView.setText(fileParser.parse(FileUtils.readFileContent(file)));
                        topProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Any read or parse failure shows the failure text in place of the content
                        // and is logged and reported.
                        ChatKitLogger.error(TAG + "::parseFileContent; ex=" + e.toString());
                        linkTextView.setText("加载失败");
                        MonitorLogger.reportException("imkit", TAG + "::handleMessage", e);
                    }
                    break;
                }
                case MSG_OPEN_FILE: {
                    decryptProgressBar.setVisibility(View.GONE);
                    // The MIME type comes from fileName; with no type known, a toast is shown and
                    // nothing is launched.
                    String contentType = FileUtils.getMimeType(fileName);
                    if (TextUtils.isEmpty(contentType)) {
                        ToastUtils2.showToast(FileDownloadActivity.this, "未识别的文件类型");
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_CLEAR_TOP is added to the ACTION_VIEW intent before its data
                    // and type are set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String file = filePath;
                    // As in the parse case, a decrypted path in obj overrides filePath and is
                    // remembered for later deletion.
                    if (msg.obj instanceof String) {
                        file = (String) msg.obj;
                        tempFilePath = file;
                    }
                    // Attaches the file and MIME type to the intent through FileProviderUtils,
                    // using the package name plus ".dxProvider" as the provider authority.
                    FileProviderUtils.setIntentDataAndType(getBaseContext(), intent, contentType, new File(file), getPackageName() + ".dxProvider", false);
                    // Checked before startActivity so a device without a matching viewer gets a
                    // toast instead of a launch attempt.
                    if (!IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                        ToastUtils2.showToast(FileDownloadActivity.this, "对不起，您的手机里没有安装打开对应类型的应用");
                    } else {
                        startActivity(intent);
                    }
                    break;
                }
                case MSG_DECRYPT_FAIL: {
                    decryptProgressBar.setVisibility(View.GONE);
                    // The decrypt runnables in the click listener and in parseFileContent both
                    // send this code when decrypt returns non-zero.
                    ToastUtils2.showToast(FileDownloadActivity.this, R.string.xm_sdk_file_decrypt_fail);
                    break;
                }
                default: {
                    // Codes other than the three above go to the default Handler behaviour.
                    super.handleMessage(msg);
                }
            }
        }
    };

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f731c0d75ab950ff95fec23ac2e4d485", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f731c0d75ab950ff95fec23ac2e4d485", new Class[0], Void.TYPE);
            return;
        }
        // Only the base behaviour; no download or handler state is touched here.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f62322d42fe54cf8c19947976c30d28a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f62322d42fe54cf8c19947976c30d28a", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Stops download callbacks from reaching this finished activity.
        DownloadListenerManager.getInstance().removeListener(TAG);
        // Drops queued handler messages so none of them opens or parses a file after destroy.
        handler.removeCallbacksAndMessages(null);
        // 删除解密之后的文件
        if (tempFilePath != null) {
            FileUtils.deleteFile(tempFilePath);
            // Cleared after deletion so the path is not deleted twice.
            tempFilePath = null;
        }
    }

    @Override
    public void onProgress(final String mediaUrl, final int progress) {
        if (PatchProxy.isSupport(new Object[]{mediaUrl, progress}, this, patchRedirect, false, "5a53333ca6b3a48a999c0926f123441f", 4611686018427387904L, new Class[]{String.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mediaUrl, progress}, this, patchRedirect, false, "5a53333ca6b3a48a999c0926f123441f", new Class[]{String.class, int.class}, Void.TYPE);
            return;
        }
        // Progress for other downloads is ignored; the id must equal url exactly here, and is
        // compared again without case inside the runnable.
        if (TextUtils.equals(url, mediaUrl)) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "022bc0b1fe5837172ee2367dc6af7878", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "022bc0b1fe5837172ee2367dc6af7878", new Class[0], Void.TYPE);
                        return;
                    }
                    if (url.equalsIgnoreCase(mediaUrl)) {
                        // A progress of 0 or less keeps the current label, such as "0/total" set
                        // when the download started.
                        if (progress > 0) {
                            openButton.setText(String.format("下载中(%d%%)", progress));
                            String size = FileUtils.formatFileSize(fileSize);
                            // Computed in long arithmetic from the total size; e.g. fileSize
                            // 2,000,000 and progress 25 gives 500,000 bytes, formatted as the
                            // current part of "current/total".
                            String cur = FileUtils.formatFileSize(fileSize * progress / 100);
                            openButton.setText(String.format("%s/%s", cur, size));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(String taskId, String desc) {
        if (PatchProxy.isSupport(new Object[]{taskId, desc}, this, patchRedirect, false, "e5d1b0c63f974db38fdcd3cf0e5884cd", 4611686018427387904L, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{taskId, desc}, this, patchRedirect, false, "e5d1b0c63f974db38fdcd3cf0e5884cd", new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Only the download whose id equals url is handled.
        if (TextUtils.equals(url, taskId)) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9c12a61efe07becb212a387bafacfc1a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9c12a61efe07becb212a387bafacfc1a", new Class[0], Void.TYPE);
                        return;
                    }
                    do {
                        // Same rule as onResume: text/plain by file name, or the long-text flag,
                        // means inline display.
                        if ("text/plain".equalsIgnoreCase(FileUtils.getMimeType(fileName)) || longText) {
                            downloadLayout.setVisibility(View.GONE);
                            textLayout.setVisibility(View.VISIBLE);
                            try {
                                downloadLayout.setVisibility(View.GONE);
                                textLayout.setVisibility(View.VISIBLE);
                                // parseFileContent checks that filePath now exists and posts
                                // MSG_PARSE_FILE itself, so the actual parsing happens later on
                                // the handler.
                                parseFileContent();
                                break;
                            } catch (Exception e) {
                                // A failure here restores the download title and shows the failure
                                // text in linkTextView.
                                ChatKitLogger.error(TAG + ".onSuccess,parseFile; ex=" + e.toString());
                                linkTextView.setText("加载失败");
                                titleBar.setTitle("文件下载");
                                MonitorLogger.reportException("imkit", TAG + "::onSuccess", e);
                            }
                        } else {
                            // The button listener set in onResume now finds filePath on disk, so
                            // the next click opens the file instead of downloading.
                            openButton.setText("用其他应用打开");
                            titleBar.setTitle("文件下载");
                            break;
                        }
                    } while (false);
                }
            });
        }
    }

    @Override
    public void onFailure(String taskId, final int code, final String reason) {
        if (PatchProxy.isSupport(new Object[]{taskId, new Integer(code), reason}, this, patchRedirect, false, "36cf7c3db4489cc93ce9846f9d3392ef", 4611686018427387904L, new Class[]{String.class, int.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{taskId, new Integer(code), reason}, this, patchRedirect, false, "36cf7c3db4489cc93ce9846f9d3392ef", new Class[]{String.class, int.class, String.class}, Void.TYPE);
            return;
        }
        if (TextUtils.equals(url, taskId)) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eb1fbf99fda93beb44ab07060a888a11", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eb1fbf99fda93beb44ab07060a888a11", new Class[0], Void.TYPE);
                        return;
                    }
                    // 15 表示下载已被取消
                    if (code == 15) {
                        // Resetting downloading makes the next click add the download again
                        // instead of cancelling, and the label invites a retry.
                        downloading = false;
                        openButton.setText("下载已取消，点击重新下载");
                        ToastUtils2.showToast(FileDownloadActivity.this, "当前下载任务已取消");
                    } else {
                        // Any other failure code only shows a toast; the button keeps its last
                        // progress text.
                        ToastUtils2.showToast(FileDownloadActivity.this, "文件下载失败");
                    }
                }
            });
        }
    }

    /**
     * Inner class so it can reach the activity's topProgressBar while the WebView loads a large
     * text file.
     */
    private class FileChromeClient extends WebChromeClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The constructor runs only the PatchProxy check and otherwise keeps the default
         * WebChromeClient setup.
         */
        public FileChromeClient() {
            if (PatchProxy.isSupport(new Object[]{FileDownloadActivity.this}, this, changeQuickRedirect, false, "f0462251bcd331036983f529d2d8f789", 4611686018427387904L, new Class[]{FileDownloadActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{FileDownloadActivity.this}, this, changeQuickRedirect, false, "f0462251bcd331036983f529d2d8f789", new Class[]{FileDownloadActivity.class}, Void.TYPE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(progress)}, this, changeQuickRedirect, false, "4808c0b907f872df77188791972ab3e2", 4611686018427387904L, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, new Integer(progress)}, this, changeQuickRedirect, false, "4808c0b907f872df77188791972ab3e2", new Class[]{WebView.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // At 100 the top bar is hidden; from 1 to 99 it mirrors the load progress, and 0
            // leaves it unchanged.
            if (progress == 100) {
                topProgressBar.setVisibility(View.GONE);
            } else if (progress > 0) {
                topProgressBar.setProgress(progress);
            }
        }
    }
}
