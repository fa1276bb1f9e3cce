/*
 * Downloads the document passed as the "document" SectionChildBean into the app's cache and shows
 * it. onCreate picks the address, download saves the file through DownFileUtil, and the success
 * callback stores the file and calls show. show draws a PDF page by page into image views stacked
 * in the pages layout. For other files, or when rendering throws, show reports the file name and
 * reveals the open button, which hands the file to another app through a FileProvider URI. The
 * shown flag set in show decides whether finish reports a result.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.document;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SectionChildBean;
import com.belroria.source.protocol.DownFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 课程文档：下载章节文档并显示（pdf 在页面内逐页显示，其他类型交给其他应用打开）。文档显示过后，
 * 返回时以结果码 5 和学习进度 "100%" 通知课程页。
 */
public class FileDisplayActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "FileDisplayActivity";
    private SectionChildBean document;
    private TextView status;
    private Button open;
    private LinearLayout pages;
    private File docFile;
    /**
     * Set as soon as show starts, even if rendering later fails, so any downloaded document counts
     * as shown when the page closes.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_display);
        document = (SectionChildBean) getIntent().getSerializableExtra("document");
        status = (TextView) findViewById(R.id.file_status);
        open = (Button) findViewById(R.id.file_open);
        pages = (LinearLayout) findViewById(R.id.file_pages);
        findViewById(R.id.file_back).setOnClickListener(this);
        open.setOnClickListener(this);
        if (document == null) {
            status.setText("获取文档信息失败");
            return;
        }
        ((TextView) findViewById(R.id.file_title)).setText(document.getTitle());
        // url_address takes precedence; video_address is used only when url_address is empty.
        String url = TextUtils.isEmpty(document.getUrl_address()) ? document.getVideo_address() : document.getUrl_address();
        if (TextUtils.isEmpty(url)) {
            status.setText("获取文档信息失败");
            return;
        }
        download(url);
    }

    private void download(String url) {
        status.setText("正在加载文档...");
        // The file takes the last path segment of the address, e.g. ".../files/notes.pdf" is saved
        // as notes.pdf; an address with no path falls back to "document".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "document";
        }
        File dir = new File(getCacheDir(), "document");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.i(TAG, "下载文档: " + url);
        DownFileUtil.getInstance().downLoad(url, dir.getAbsolutePath(), name, new DownFileUtil.DownLoadCallBack() {
            @Override
            public void onFail() {
                status.setText("文档加载失败");
            }

            @Override
            public void onSucceed(File file) {
                docFile = file;
                show();
            }
        });
    }

    private void show() {
        shown = true;
        // Treated as a PDF when docutype is "3" or the file name ends in .pdf in any letter case.
        if ("3".equals(document.getDocutype()) || docFile.getName().toLowerCase().endsWith(".pdf")) {
            ParcelFileDescriptor fd = null;
            PdfRenderer renderer = null;
            PdfRenderer.Page page = null;
            try {
                fd = ParcelFileDescriptor.open(docFile, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fd);
                int width = getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    page = renderer.openPage(i);
                    // Scales each page to the screen width and keeps its aspect ratio: a 612 x 792
                    // page on a 1080-pixel screen gives 1080 * 792 / 612 = 1397 rows after integer
                    // division. The max calls guard against a zero width and a zero height.
                    int height = width * page.getHeight() / Math.max(page.getWidth(), 1);
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Only one page may be open at a time, so each page is closed before the next
                    // openPage. page is then nulled so the error path does not close it twice.
                    page.close();
                    page = null;
                    ImageView iv = new ImageView(this);
                    iv.setAdjustViewBounds(true);
                    iv.setImageBitmap(bitmap);
                    pages.addView(iv);
                }
                renderer.close();
                renderer = null;
                status.setVisibility(View.GONE);
                // Skips the fallback below, because the PDF is already on screen.
                return;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // Pages already added stay on screen, and the method falls through to the download
                // message and the open button.
                closeQuietly(fd, renderer, page);
            }
        }
        status.setText("文档已下载：" + docFile.getName());
        open.setVisibility(View.VISIBLE);
    }

    private static void closeQuietly(ParcelFileDescriptor fd, PdfRenderer renderer, PdfRenderer.Page page) {
        try {
            if (page != null) {
                page.close();
            }
            // Closing the renderer also closes the descriptor it was given, so fd is closed
            // directly only when no renderer was created.
            if (renderer != null) {
                renderer.close();
            } else if (fd != null) {
                fd.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_back:
                finish();
                break;
            case R.id.file_open:
                String ext = MimeTypeMap.getFileExtensionFromUrl(docFile.getName());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", docFile),
                        type == null ? "*/*" : type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // startActivity throws ActivityNotFoundException, a RuntimeException, when no app
                // handles the type; that becomes a toast.
                try {
                    startActivity(intent);
                } catch (RuntimeException e) {
                    Toast.makeText(this, "没有可以打开该文档的应用", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void finish() {
        if (shown) {
            Intent data = new Intent();
            data.putExtra("playtime", "100%");
            setResult(5, data);
        }
        super.finish();
    }
}
