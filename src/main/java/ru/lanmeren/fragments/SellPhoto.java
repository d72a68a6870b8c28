/*
 * Lets the user attach photos to a sale listing that has already been posted, identified by the
 * "pref.id.sell" preference. When the list is first created, it fetches the listing's photos from
 * the server and shows them in a grid whose last tile adds a photo. That tile opens a
 * camera-or-gallery chooser, and results arriving in onActivityResult insert a local entry and
 * start an upload. The upload callback finds the entry by its local path and records the server
 * path. Taps on uploaded photos either delete them (in delete mode, toggled from the action bar)
 * or ask the server to make them main, and every callback edits the shared mPhotoList and then
 * redraws the adapter.
 */
package ru.lanmeren.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.ComplexPreferences.ComplexPreferences;
import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.ExpandableHeightGridView;
import ru.lanmeren.data.Photo;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.AbstractAsynckUploadImage;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;

public class SellPhoto extends Fragment{

    /**
     * Request codes passed to the activity's startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 16789;
    private static final int PICK_FROM_FILE = 33;

    private int code = -1;

    ComplexPreferences complexPreference;

    ArrayList<Photo> mPhotoList;
    ExpandableHeightGridView mGridView;

    TextView mTxtView1;
    TextView mTxtView2;

    Dialog mDialog;

    private static final String PREF_PHOTO = "mPhoto";

    boolean isShowDelete = false;


    GridAdapter mAdapter;

    SPHelper mSPHelper;


    public static SellPhoto newInstance() {
        return new SellPhoto();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preference store "sell_layout" belongs to the sell flow; it is cleared whenever the user
        // leaves this step (Next button or listing gone).
        complexPreference = ComplexPreferences.getComplexPreferences(getActivity(), "sell_layout", Context.MODE_PRIVATE);

        // Static marker of which sell step is showing; it is reset to SELL before returning to the
        // main menu.
        SellLayout.TYPE_FRAGMENT = SellLayout.SELL_PHOTO;

        mSPHelper = new SPHelper(getActivity());

        View view = inflater.inflate(R.layout.sell_phone_layout, null);
        ((TextView) view.findViewById(R.id.sellPhotoTxt0)).setText(Html.fromHtml("<font color='#007700'>Объявление размещено.</font> Добавьте фото."));
        mGridView = (ExpandableHeightGridView) view.findViewById(R.id.gridView);
        mGridView.setExpanded(true);

        // The progress dialog is created hidden and shown only while the photo list request is
        // pending.
        mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
        mDialog.dismiss();

        // The list and adapter are fields, so they outlive this view: the photo list is fetched
        // only the first time, and later views reuse the same data.
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<Photo>();
            new AsyncRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_PHOTO_LIST ,CodeRequestManager.getPhotoList(mSPHelper.getFromPrefsString("pref.id.sell")));
            mDialog.show();
        }
        if (mAdapter == null) {
            mAdapter = new GridAdapter(getActivity(), mPhotoList);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        mGridView.setAdapter(mAdapter);

        mTxtView1 = (TextView) view.findViewById(R.id.sellPhotoTxt1);
        mTxtView2 = (TextView) view.findViewById(R.id.sellPhotoTxt2);

        mTxtView1.setText(Html.fromHtml("1. Авторизуйтесь на сайте <a href='http://carsale.example/my/'>“carsale.example”</a> используя Ваш пароль и номер телефона в качестве логина."));
        mTxtView2.setText(Html.fromHtml("2. Перейдите в раздел <a href='http://carsale.example/my/offers/'>“Мои объявления”</a> для управления вашими объявлениями. "));
        mTxtView1.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtView2.setMovementMethod(LinkMovementMethod.getInstance());

        // Order matters: the chooser listener treats index 0 as the camera and any other index as
        // the gallery.
        String[] items = {
                "Сделать снимок",
                "Выбрать из файла",
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_adapter_item, R.id.text1, items);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
        final AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    code = PICK_FROM_CAMERA;

                    // The camera writes to a timestamped file, e.g. <external
                    // storage>/Lanmeren/Cache/1700000000000.jpg; the same path is kept in the grid
                    // tag for onActivityResult.
                    String imageFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Lanmeren/Cache/").append(System.currentTimeMillis()).append(".jpg").toString();
                    File imageFile = new File(imageFilePath);
                    Uri imageFileUri = Uri.fromFile(imageFile);


                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    getActivity().startActivityForResult(it, PICK_FROM_CAMERA);

                    // remember where the camera writes the picture
                    mGridView.setTag(imageFilePath);
                } else {
                    code = PICK_FROM_FILE;
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getActivity().startActivityForResult(i, PICK_FROM_FILE);
                }
            }
        });
        final AlertDialog dialog = builder.create();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo p = (Photo) parent.getItemAtPosition(position);
                // Type 1 is the add tile and opens the camera/file chooser. Other taps on a photo
                // the server has delete in delete mode, or otherwise ask it to make the photo main.
                if (p.getType() == Photo.ADD_PHOTO) {
                    dialog.show();
                } else if (p.getPathOnServer() != null) {
                    if (isShowDelete) {
                        workWithPhoto(AbstractAsyncRequestPost.TYPE_POST_OPERATION.DELETE_PHOTO, "rm", p.getPathOnServer());
                        // The entry leaves the list at once, without waiting for the POST
                        // response. If it was main and more than one entry remains, the first
                        // entry becomes main, e.g. [A(main), B, add] becomes [B(main), add]; with
                        // [A(main), add] only the add tile is left and nothing is marked.
                        mPhotoList.remove(p);
                        if (p.isMainPhoto() && mPhotoList.size() > 1) {
                            mPhotoList.get(0).setMainPhoto(true);
                        }
                        // A full grid of nine photos has no add tile, so after a deletion drops it
                        // to eight the tile is appended again, restoring the add tile as last
                        // entry.
                        boolean hasAddTile = false;
                        for (int i=0; i<mPhotoList.size(); i++) {
                            if (mPhotoList.get(i).getType() == Photo.ADD_PHOTO) {
                                hasAddTile = true;
                            }
                        }
                        if (mPhotoList.size() < 9) {
                            if (!hasAddTile) {
                                mPhotoList.add(new Photo());
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Nothing changes locally here; the main marker moves only when the
                        // SET_MAIN_PHOTO response arrives.
                        if (!p.isMainPhoto()) {
                            workWithPhoto(AbstractAsyncRequestPost.TYPE_POST_OPERATION.SET_MAIN_PHOTO, "main", p.getPathOnServer());
                        }
                    }
                }
            }
        });
        ((Root)getActivity()).setActionBarDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // Delete markers appear only on uploaded photos, so toggling redraws the grid
                    // to show or hide them.
                    isShowDelete = !isShowDelete;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        view.findViewById(R.id.sellNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored listing id and preferences makes the next sell flow start
                // without this listing.
                mSPHelper.saveToPrefsString("pref.id.sell", "");
                complexPreference.clear();
                SellLayout.TYPE_FRAGMENT = SellLayout.SELL;
                ((Root)getActivity()).toMainMenu();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The delete listener installed in onCreateView is removed once the view is gone, so the
        // action bar button stops toggling this fragment.
        super.onDestroyView();
        ((Root)getActivity()).setActionBarDeleteListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; no list entry is created.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    addPhoto(data.getData());
                    break;
                case PICK_FROM_CAMERA:
                    // The picture path comes from the grid tag set when the camera was launched;
                    // the upload name is a fresh timestamp, not the file name on disk.
                    addPhoto(mGridView.getTag().toString(), new StringBuilder().append(System.currentTimeMillis()).append(".jpg").toString());
                    break;
            }
        }
    }

    /**
     * Resolves a gallery content URI to a file path (DATA column) and display name through the
     * content resolver, then hands both to the path-based overload. It returns silently when the
     * list does not exist yet or the URI is null.
     */
    private void addPhoto(Uri uri) {
        if (mPhotoList == null) {
            return;
        }
        if (uri == null) {
            return;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);


        int fNameIndex = cursor.getColumnIndex(filePathColumn[1]);
        String fName = cursor.getString(fNameIndex);

        cursor.close();


        addPhoto(picturePath, fName);
    }

    /**
     * Expects the list to end with the add tile while it holds fewer than nine entries. Below
     * nine, the photo goes just before the last element; at nine, the last element (the add tile)
     * becomes the photo itself, capping the grid at nine photos. The upload then starts with the
     * local path, listing id, activity and name.
     */
    private void addPhoto(String picturePath, String fName) {
        if (mPhotoList.size() < 9) {
            Photo photo = new Photo();
            photo.setType(Photo.PHOTO);
            photo.setPath(picturePath);
            // Only the add tile is present, so the first added photo becomes main: [add] turns
            // into [P(main), add].
            if (mPhotoList.size() == 1) {
                photo.setMainPhoto(true);
            }
            // Example: [P, Q, add] has size 3, so the new photo goes in at index 2, ahead of the
            // tile.
            mPhotoList.add(mPhotoList.size() - 1, photo);
        } else {
            mPhotoList.get(mPhotoList.size() - 1).setPath(picturePath);
            mPhotoList.get(mPhotoList.size() - 1).setType(Photo.PHOTO);
        }
        mAdapter.notifyDataSetChanged();

        // The upload callback finds this entry again by comparing its local path with the first
        // result element.
        new AsynckUploadImage().execute(picturePath, mSPHelper.getFromPrefsString("pref.id.sell"), getActivity(), fName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is sent on every start, but only when the analytics_enabled resource is
        // true.
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.sell_photo));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Draws each Photo as a tile: the add icon, or a server image with overlays for delete, upload
     * progress and main status.
     */
    private class GridAdapter extends ArrayAdapter<Photo> {

        LayoutInflater mInflator;
        Context mContext;

        public GridAdapter(Context context, List<Photo> objects) {
            super(context, R.layout.sell_photo_item, objects);
            mInflator = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled views keep the overlay state of an earlier item, which is why each
            // overlay's visibility is set explicitly in both branches below.
            if (convertView == null) {
                convertView = mInflator.inflate(R.layout.sell_photo_item, null);
            }
            Photo p = getItem(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.sellPhoto);
            if (p.getType() == Photo.ADD_PHOTO) {
                // The add tile's icon is loaded from a drawable resource through the image
                // loader's drawable scheme.
                TempData.getInstance(mContext).displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.sell_photo_add)), iv);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                 // A photo with no server path is still uploading. It stays blank with the spinner
                 // until the upload callback sets the path and notifies the adapter.
                 if (p.getPathOnServer() == null) {
                     p.setUpload(false);
                     iv.setImageBitmap(null);
                 } else {
                     // The image URL is the server URL followed by "stuff/oi/" and the photo's
                     // server path.
                     TempData.getInstance(mContext).loadImage(iv, new StringBuilder().append(Constants.getServerUrl()).append("stuff/oi/").append(p.getPathOnServer()).toString(), new TempData.OnLoadCompleteInterface() {
                         @Override
                         public void OnLoadComplete() {
                             // The entry counts as uploaded once its server image has loaded, and
                             // only then can it show the delete marker. A cached image comes at once,
                             // inside getView, so the grid is redrawn only when the flag changes.
                             if (!getItem(position).isUpload()) {
                                 getItem(position).setUpload(true);
                                 notifyDataSetChanged();
                             }
                         }
                     });
                 }
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The delete marker needs delete mode, a real photo and a finished upload, matching
            // the entries that the click listener can delete.
            if (isShowDelete && p.getType() != Photo.ADD_PHOTO && p.isUpload()) {
                convertView.findViewById(R.id.sellPhotoDelete).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.sellPhotoDelete).setVisibility(View.GONE);
            }

            // The spinner stays on every real photo whose upload flag is false, including ones
            // whose server image has not yet loaded.
            if (!p.isUpload() && p.getType() != Photo.ADD_PHOTO) {
                convertView.findViewById(R.id.sellPhotoProgress).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.sellPhotoProgress).setVisibility(View.GONE);
            }
            if (p.isMainPhoto()) {
                convertView.findViewById(R.id.sellPhotoMain).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.sellPhotoMain).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Posts a photo operation ("rm" or "main") to the updatePhotos endpoint, with the listing id,
     * the file's server path, the user id (default "0") and the token (default ""). Of these, only
     * SET_MAIN_PHOTO has a response handler.
     */
    private void workWithPhoto(AbstractAsyncRequestPost.TYPE_POST_OPERATION op, String operation, String pathToFile) {
        new AsyncRequestPost().execute(getActivity(), op, new StringBuilder().append(Constants.getServerUrl()).append("service/mobile/1.1/auto.offer.updatePhotos/").toString(),
                CodeRequestManager.workWithPhoto(operation, mSPHelper.getFromPrefsString("pref.id.sell"), pathToFile,
                        mSPHelper.getFromPrefsString("lanmeren.pref.uid", "0"),
                        mSPHelper.getFromPrefsString("lanmeren.pref.token", "")));
    }

    /**
     * Handles the initial photo list response, filling mPhotoList and appending the add tile.
     */
    private class AsyncRequestGet extends AbstractAsyncRequestGet {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            switch (typeOperation) {
                case GET_PHOTO_LIST:
                    // Does nothing when there is no response or the fragment is no longer attached
                    // to an activity.
                    if (result != null && getActivity() != null) {
                        mDialog.dismiss();

                        // Any response containing "errors" is treated as the listing being gone:
                        // the stored id and preferences are cleared and the user returns to the
                        // main menu.
                        if (result.contains("errors")) {
                            Toast.makeText(getActivity(), "К сожалению, этого объявления больше не существует", Toast.LENGTH_SHORT).show();
                            mSPHelper.saveToPrefsString("pref.id.sell", "");
                            complexPreference.clear();
                            SellLayout.TYPE_FRAGMENT = SellLayout.SELL;
                            ((Root)getActivity()).toMainMenu();
                        } else {

                            ArrayList<Photo> temp = JsonParser.parsePhotoList(result);
                            if (temp != null) {
                                mPhotoList.addAll(temp);
                                // The add tile is appended only when the server has fewer than
                                // nine photos, matching the nine-entry cap in addPhoto; with nine,
                                // the grid has no tile.
                                if (temp.size() < 9) {
                                    mPhotoList.add(new Photo());
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reads result.main from the JSON response and marks as main only the entry whose server path
     * equals it, clearing the flag on all others. A parse failure is only logged, and the grid is
     * still redrawn.
     */
    private class AsyncRequestPost extends AbstractAsyncRequestPost {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                switch (typeOperation) {
                    case SET_MAIN_PHOTO:
                        System.out.println(result);
                        try {
                            String temp = new JSONObject(result).getJSONObject("result").getString("main");
                            for (Photo p : mPhotoList) {
                                if (p.getPathOnServer() != null && p.getPathOnServer().equals(temp)) {
                                    p.setMainPhoto(true);
                                } else {
                                    p.setMainPhoto(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * The result array holds the local path at index 0 and the server path at index 1. A null
     * server path leaves the entry without a server path, so its spinner stays.
     */
    private class AsynckUploadImage extends AbstractAsynckUploadImage {

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result[1] != null) {
                // Every entry with a matching local path is updated, so the same file picked twice
                // gets the same server path.
                for (int i=0; i<mPhotoList.size(); i++) {
                    if (mPhotoList.get(i).getPath() != null && mPhotoList.get(i).getPath().equals(result[0])) {
                        mPhotoList.get(i).setUpload(true);
                        mPhotoList.get(i).setPathOnServer(result[1]);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
