/*
 * Feedback screen fragment. When its "postion" argument is 0, the user types a problem and a
 * contact, attaches up to five gallery images, and posts everything as one multipart form; any
 * other value shows a list layout and starts a FankuiSubmitTask thread. Tapping an image slot
 * stores that slot in the static currentSlot and opens the picker. onActivityResult then writes
 * the chosen file path into imagePaths and imageUrls at index slot minus one, and shows that
 * slot's preview and the next slot's row. Removing a slot shifts later entries left and redraws
 * the previews, so filled entries stay packed at the front of both arrays. Submitting reads the
 * text fields and imageUrls and shows a progress dialog, which the OkHttp callback dismisses on
 * the UI thread.
 */
package app.yst.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solvotra.yst.R;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.richtext.TextLinkUtil;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    public String[] spareLists1 = null;
    public String[] spareLists2 = null;
    public String[] spareLists3 = null;
    /**
     * Local file paths of the attached images, one per slot at index slot minus one; an entry that
     * is null or empty counts as an empty slot.
     */
    public String[] imagePaths = new String[5];
    /**
     * Holds the same path as imagePaths for each slot; removeImage redraws previews from it and
     * submitFeedback uploads each non-empty entry as an img part.
     */
    public String[] imageUrls = new String[5];
    /**
     * Read from the "postion" argument: 0 selects the feedback form, any other value the list
     * layout.
     */
    public Integer position;
    /**
     * Created only for the form layout, so it stays null on the list layout; onDestroy checks for
     * that.
     */
    public ProgressDialog progressDialog;
    public View rootView;
    public Context context;
    public EditText problemEdit;
    public TextView counterText;
    public ImageView removeButton1;
    public ImageView photoView1;
    public ImageView removeButton2;
    public ImageView photoView2;
    public ImageView removeButton3;
    public ImageView photoView3;
    public ImageView removeButton4;
    public ImageView photoView4;
    public ImageView removeButton5;
    public ImageView photoView5;
    public EditText contactEdit;
    public TextView submitButton;
    public RelativeLayout photoRow2;
    public RelativeLayout photoRow3;
    public RelativeLayout photoRow4;
    public RelativeLayout photoRow5;
    /**
     * Slot, 1 to 5, that the next picker result goes into. Being static, it is shared by every
     * instance of this fragment in the process rather than stored per instance.
     */
    public static int currentSlot = 1;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_afb_cancel_1) {
            removeImage(1);
        } else if (v.getId() == R.id.iv_afb_1) {
            // Below API M no permission check runs here, and slot 1 opens the picker directly.
            // Only slot 1 checks storage permission; slots 2 to 5 open the picker directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] requestPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // With one permission in the list, each click either requests it with code 101,
                // without opening the picker in that click, or opens the picker for slot 1.
                for (String per : requestPermissions) {
                    if (context.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "需要存储权限才能添加图片", Toast.LENGTH_SHORT).show();
                        //请求码高16位为Fragment索引
                        requestPermissions(requestPermissions, 101);
                    } else {
                        pickImage(1);
                    }
                }
            } else {
                pickImage(1);
            }
        } else if (v.getId() == R.id.iv_afb_cancel_2) {
            removeImage(2);
        } else if (v.getId() == R.id.iv_afb_2) {
            pickImage(2);
        } else if (v.getId() == R.id.iv_afb_cancel_3) {
            removeImage(3);
        } else if (v.getId() == R.id.iv_afb_3) {
            pickImage(3);
        } else if (v.getId() == R.id.iv_afb_cancel_4) {
            removeImage(4);
        } else if (v.getId() == R.id.iv_afb_4) {
            pickImage(4);
        } else if (v.getId() == R.id.iv_afb_cancel_5) {
            removeImage(5);
        } else if (v.getId() == R.id.iv_afb_5) {
            pickImage(5);
        }
        else if (v.getId() == R.id.bt_afb_commit) {
            // The text is trimmed first, so whitespace alone counts as empty; the contact field is
            // not checked and may be sent empty.
            if (problemEdit.getText().toString().trim().equals("")) {
                Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog.setMessage("提交中...");
            progressDialog.show();


            // Network and JSON errors are only logged here, and the progress dialog stays up. The
            // dialog was made non-cancelable in onCreateView.
            try {
                // The host is read from TextLinkUtil.host at each submit.
                String url = "http://" + TextLinkUtil.host + "/getfankui.aspx?type=1";
                submitFeedback(url);
            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Records the target slot before launching the picker. The result comes back through
     * onActivityResult with request code 2 only after the fragment index is decoded.
     */
    private void pickImage(int var) {
        // The picker result carries no slot number, so onActivityResult relies on this value to
        // choose the array index and the preview view.
        currentSlot = var;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        //请求码高16位为Fragment索引
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == -1 && data != null) {
                Uri filepath = data.getData();
                String pathImage;
                // A Uri with an authority, such as a content Uri, is looked up in the MediaStore
                // DATA column for a file path; one without an authority uses its own path
                // directly.
                if (!TextUtils.isEmpty(filepath.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getActivity().getContentResolver().query(
                            filepath,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        Toast.makeText(getActivity().getApplicationContext(), "图片没找到", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    boolean hasRow = cursor.moveToFirst();
                    // An empty cursor, a missing DATA column or a null DATA value falls through to
                    // the empty-path toast below.
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    pathImage = hasRow && dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                    cursor.close();
                } else {
                    pathImage = filepath.getPath();
                }

                if (!TextUtils.isEmpty(pathImage)) {
                    // Both arrays get the same local path; for example, a pick for slot 3 writes
                    // index 2 of each.
                    imagePaths[currentSlot - 1] = pathImage;
                    imageUrls[currentSlot - 1] = pathImage;

                    TextView text = getActivity().findViewById(R.id.tv_img_current_text);
                    // The counter shows the slot just filled, so a pick into slot 3 shows "3/5".
                    text.setText(currentSlot + "/5");

                    // Glide loads the preview from the local file rather than from the picked Uri.
                    File file = new File(pathImage);
                    //以本地文件作为加载源
                    RequestBuilder<Drawable> request;
                    // Each case shows the slot's preview and remove icon and reveals the next
                    // slot's row so it can be tapped; slot 5 has no next row. The default branch
                    // handles slot 1 and any other value.
                    switch (currentSlot) {
                        case 2:
                            if (photoView2.getVisibility() != View.VISIBLE) {
                                photoView2.setVisibility(View.VISIBLE);
                            }
                            if (removeButton2.getVisibility() != View.VISIBLE) {
                                removeButton2.setVisibility(View.VISIBLE);
                            }
                            if (photoRow3.getVisibility() != View.VISIBLE) {
                                photoRow3.setVisibility(View.VISIBLE);
                            }
                            request = Glide.with(this).asDrawable();
                            request = request.load(file);
                            request.into(photoView2);
                            break;
                        case 3:
                            if (photoView3.getVisibility() != View.VISIBLE) {
                                photoView3.setVisibility(View.VISIBLE);
                            }
                            if (removeButton3.getVisibility() != View.VISIBLE) {
                                removeButton3.setVisibility(View.VISIBLE);
                            }
                            if (photoRow4.getVisibility() != View.VISIBLE) {
                                photoRow4.setVisibility(View.VISIBLE);
                            }
                            request = Glide.with(this).asDrawable();
                            request = request.load(file);
                            request.into(photoView3);
                            break;
                        case 4:
                            if (photoView4.getVisibility() != View.VISIBLE) {
                                photoView4.setVisibility(View.VISIBLE);
                            }
                            if (removeButton4.getVisibility() != View.VISIBLE) {
                                removeButton4.setVisibility(View.VISIBLE);
                            }
                            if (photoRow5.getVisibility() != View.VISIBLE) {
                                photoRow5.setVisibility(View.VISIBLE);
                            }
                            request = Glide.with(this).asDrawable();
                            request = request.load(file);
                            request.into(photoView4);
                            break;
                        case 5:
                            if (photoView5.getVisibility() != View.VISIBLE) {
                                photoView5.setVisibility(View.VISIBLE);
                            }
                            if (removeButton5.getVisibility() != View.VISIBLE) {
                                removeButton5.setVisibility(View.VISIBLE);
                            }
                            request = Glide.with(this).asDrawable();
                            request = request.load(file);
                            request.into(photoView5);
                            break;
                        default:
                            if (photoView1.getVisibility() != View.VISIBLE) {
                                photoView1.setVisibility(View.VISIBLE);
                            }
                            if (removeButton1.getVisibility() != View.VISIBLE) {
                                removeButton1.setVisibility(View.VISIBLE);
                            }
                            if (photoRow2.getVisibility() != View.VISIBLE) {
                                photoRow2.setVisibility(View.VISIBLE);
                            }
                            request = Glide.with(this).asDrawable();
                            request = request.load(file);
                            request.into(photoView1);
                    }
                } else {
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), "图片选择失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Empties slot var and closes the gap. It counts filled entries, shifts every entry from index
     * var-1 one place left, blanks the last filled index, resets that index's view to the
     * add-picture image, and reloads each remaining path into its preview. Example: paths a, b, c
     * with var 2 give count 3; the shift yields a, c, then the old end; index 2 is blanked,
     * preview 3 is reset, row 4 is hidden, a and c are reloaded into previews 1 and 2, and the
     * counter reads 2/5.
     */
    private void removeImage(int var) {
        currentSlot = var;
        int count = 0;
        // The count treats filled entries as packed at the front, which picks into revealed rows
        // and the shift below keep true.
        for (int i = 0; i < imagePaths.length; i++) {
            if (!TextUtils.isEmpty(imagePaths[i])) {
                count += 1;
            }
        }

        //移动图片
        for (int j = 0; j < imagePaths.length; j++) {
            if (j >= var - 1) {
                // The last index has no successor, so it keeps its value until the clear below.
                if (j != imagePaths.length - 1) {
                    imagePaths[j] = imagePaths[j + 1];
                    imageUrls[j] = imageUrls[j + 1];
                }
            }
        }

        // After the shift, the old last filled entry also sits one place to its left, so blanking
        // index count-1 removes the leftover copy.
        imagePaths[count - 1] = "";
        imageUrls[count - 1] = "";


        // Only the view at the old last filled position needs resetting, because the loop below
        // redraws every lower slot. Its remove icon becomes GONE and the row after it INVISIBLE.
        if (count == 5) {
            Glide.with(this).load(R.drawable.addpic).into(photoView5);
            removeButton5.setVisibility(View.GONE);
        } else if (count == 4) {
            Glide.with(this).load(R.drawable.addpic).into(photoView4);
            removeButton4.setVisibility(View.GONE);
            photoRow5.setVisibility(View.INVISIBLE);
        } else if (count == 3) {
            Glide.with(this).load(R.drawable.addpic).into(photoView3);
            removeButton3.setVisibility(View.GONE);
            photoRow4.setVisibility(View.INVISIBLE);
        } else if (count == 2) {
            Glide.with(this).load(R.drawable.addpic).into(photoView2);
            removeButton2.setVisibility(View.GONE);
            photoRow3.setVisibility(View.INVISIBLE);
        } else if (count == 1) {
            Glide.with(this).load(R.drawable.addpic).into(photoView1);
            removeButton1.setVisibility(View.GONE);
            photoRow2.setVisibility(View.INVISIBLE);
        }

        // Index j maps to preview j+1; Glide takes the local path string as its source.
        for (int j = 0; j < imageUrls.length; j++) {
            if (!TextUtils.isEmpty(imageUrls[j])) {
                final RequestBuilder<Drawable> rq = Glide.with(this).load(imageUrls[j]);
                ImageView imageView;
                switch (j) {
                    case 1:
                        imageView = photoView2;
                        break;
                    case 2:
                        imageView = photoView3;
                        break;
                    case 3:
                        imageView = photoView4;
                        break;
                    case 4:
                        imageView = photoView5;
                        break;
                    default:
                        imageView = photoView1;
                }
                rq.into(imageView);
            }
        }
        TextView text = getActivity().findViewById(R.id.tv_img_current_text);
        // The counter now shows the number of filled slots, which is count minus one.
        text.setText((count - 1) + "/5");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match "postion" exactly; a missing key makes getInt return 0, which
            // selects the form.
            position = bundle.getInt("postion");
            if (position == 0) {
                rootView = inflater.inflate(R.layout.fragment_fankui_add, container, false);
                problemEdit = rootView.findViewById(R.id.ed_afb_problem);
                counterText = rootView.findViewById(R.id.tv_afb_current_text);
                removeButton1 = rootView.findViewById(R.id.iv_afb_cancel_1);
                photoView1 = rootView.findViewById(R.id.iv_afb_1);
                RelativeLayout photoRow1 = rootView.findViewById(R.id.rl_afb_iv_1);
                removeButton2 = rootView.findViewById(R.id.iv_afb_cancel_2);
                photoView2 = rootView.findViewById(R.id.iv_afb_2);
                photoRow2 = rootView.findViewById(R.id.rl_afb_iv_2);

                removeButton3 = rootView.findViewById(R.id.iv_afb_cancel_3);
                photoView3 = rootView.findViewById(R.id.iv_afb_3);
                photoRow3 = rootView.findViewById(R.id.rl_afb_iv_3);

                removeButton4 = rootView.findViewById(R.id.iv_afb_cancel_4);
                photoView4 = rootView.findViewById(R.id.iv_afb_4);
                photoRow4 = rootView.findViewById(R.id.rl_afb_iv_4);

                removeButton5 = rootView.findViewById(R.id.iv_afb_cancel_5);
                photoView5 = rootView.findViewById(R.id.iv_afb_5);
                photoRow5 = rootView.findViewById(R.id.rl_afb_iv_5);

                contactEdit = rootView.findViewById(R.id.et_afb_phone_email);
                LinearLayout cantactLayout = rootView.findViewById(R.id.ll_afb_phone_email);

                submitButton = rootView.findViewById(R.id.bt_afb_commit);

                // Image slots and remove icons share this fragment as their listener, and onClick
                // tells them apart by view id.
                photoView1.setOnClickListener(this);
                photoView2.setOnClickListener(this);
                photoView3.setOnClickListener(this);
                photoView4.setOnClickListener(this);
                photoView5.setOnClickListener(this);


                removeButton1.setOnClickListener(this);
                removeButton2.setOnClickListener(this);
                removeButton3.setOnClickListener(this);
                removeButton4.setOnClickListener(this);
                removeButton5.setOnClickListener(this);

                submitButton.setOnClickListener(this);

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                FankuiInputWatcher watcher = new FankuiInputWatcher(this);
                problemEdit.addTextChangedListener(watcher);
            } else {
                rootView = inflater.inflate(R.layout.fragment_fankui_list, container, false);
                // The list layout starts a new thread that runs FankuiSubmitTask with this
                // fragment.
                Thread t = new Thread(new FankuiSubmitTask(this));
                t.start();

            }
        }
        return rootView;
    }

    /**
     * Builds a multipart form from the problem and contact text, a phone value, and one img part
     * for each non-empty imageUrls entry, then posts it asynchronously. The method returns before
     * the request completes.
     */
    public void submitFeedback(final String url) throws IOException, JSONException {
        // One timestamp name is computed per submit, and every img part uses it.
        String fileName = System.currentTimeMillis()+ ".jpg";
        OkHttpClient client = new OkHttpClient();
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String problemText = problemEdit.getText().toString().trim();
        String contactText = contactEdit.getText().toString().trim();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("body", problemText);
        requestBodyBuilder.addFormDataPart("contact", contactText);
        // phone carries TextLinkUtil.prefix when it is non-empty, and the device ANDROID_ID
        // otherwise.
        String temp = TextLinkUtil.prefix.equals("") ? android_id : TextLinkUtil.prefix;

        requestBodyBuilder.addFormDataPart("phone", temp);
        for (int i = 0; i < imageUrls.length; i++) {
            if (!TextUtils.isEmpty(imageUrls[i])) {
                File f = new File(imageUrls[i]);
                // Parts all named "img" are added in slot order.
                requestBodyBuilder.addFormDataPart("img", fileName, RequestBody.create(MediaType.parse("image/jpg"), f));
            }
        }
        MultipartBody requestBody = requestBodyBuilder.build();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        Call call = client.newCall(builder.build());
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached, and the callback then
                // drops the result without touching any view.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Callbacks run on a network thread, so UI changes go back to the main thread. Only
                // a successful status switches l1 to l2; an error status shows the failure toast.
                final boolean success = response.isSuccessful();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!success) {
                            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        activity.findViewById(R.id.l1).setVisibility(View.GONE);
                        //完成提示
                        activity.findViewById(R.id.l2).setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // enqueue returns at once; the result arrives only through the callback above.
        call.enqueue(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

}
