/*
 * Shows the body types available for one class as a tappable list, loading them through a local
 * cache that is refreshed by a background GET request. loadBody reads the cached JSON and its
 * time, then sends the request with that time; onPostExecute either reuses the cached JSON or
 * stores the new reply, and fills the shared list behind the adapter. Tapping a row hands the
 * chosen item to the listener and goes back. newInstance must set the class and listener before
 * the view is built, because loadBody reads mClass.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

public class BodyType extends Fragment {

    /**
     * Shared by the adapter and the async callback; it is filled only in onPostExecute, never
     * during onCreateView.
     */
    ArrayList<ru.lanmeren.data.BodyType> mList;
    BodyTypeAdapter mAdapter;
    ListView mListView;
    ru.lanmeren.data.Classes mClass;
    BaseDialogs.ProgressDialog mDialog;
    DBAdaptor mDBAdapter;
    /**
     * request is both the cache key and the base of the URL; json keeps the cached body so a "{}"
     * reply can be parsed from it.
     */
    String request, json;
    CloseFragmentListener listener;
    /**
     * When this equals R.string.sale, the "Все" entry is not prepended.
     */
    int mainTitle = 0;

    @Override
    public void onStart() {
        super.onStart();

        // Google Analytics
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.body_type));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * The class, listener and title are kept in fields rather than in a Bundle.
     */
    public static BodyType newInstance(ru.lanmeren.data.Classes mClass, CloseFragmentListener listener, int mainTitle) {
        BodyType fragment = new BodyType();
        fragment.setListener(listener, mainTitle);
        fragment.setClass(mClass);
        return fragment;
    }

    private void setClass(ru.lanmeren.data.Classes mClass) {
        this.mClass = mClass;
    }

    private void setListener(CloseFragmentListener listener, int mainTitle) {
        this.listener = listener;
        this.mainTitle = mainTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.region_layout, null);
        mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
        // The dialog is shown only for the first load and is dismissed in onPostExecute once a
        // non-null result arrives.
        if (mList == null) mDialog.show();
        mDBAdapter = new DBAdaptor(getActivity());

        mListView = (ListView) view.findViewById(R.id.listView);
        // mList outlives the view, so a rebuilt view gets the loaded list's adapter, with no dialog
        // and no request; loading again would append a second copy.
        if (mList == null) {
            mList = new ArrayList<ru.lanmeren.data.BodyType>();
            // The request only finishes later on the UI thread, so setting mAdapter on the next
            // line is in time for onPostExecute.
            loadBody();
            mAdapter = new BodyTypeAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
        } else mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is a data BodyType; the "Все" row comes through with id -1.
                listener.onClose(parent.getItemAtPosition(position));
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void loadBody() {
        mDBAdapter.open();
        request = CodeRequestManager.getBody(mClass.getClasses());
        Cursor cursor = mDBAdapter.getValue(request);
        // With no cached row, date stays empty and json stays null.
        String date = "";
        if (cursor.moveToFirst()) {
            json = cursor.getString(cursor.getColumnIndex("json"));
            date = cursor.getString(cursor.getColumnIndex("time"));
        }
        mDBAdapter.close();

        AsynckRequestGet mAsynck = new AsynckRequestGet();
        // For example, with cached time T the URL becomes request + "&date=T"; GET_REGION is the
        // only operation type onPostExecute handles.
        mAsynck.execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_REGION, request + "&date=" + date);
    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a null result or a detached fragment this returns before dismissing the dialog,
            // so it stays shown.
            if (result == null || isDetached())
                return;
            if (mDialog != null)
                mDialog.dismiss();
            ArrayList<ru.lanmeren.data.BodyType> temp;
            switch (typeOperation) {

                case GET_REGION:
                    // "{}" means the cached copy is still current
                    if (result.equals("{}"))
                        temp = JsonParser.parseBodyType(json);
                    else {
                        mDBAdapter.open();
                        // Saving the reply with the time read from it means the next load sends
                        // that newer time.
                        mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
                        mDBAdapter.close();
                        temp = JsonParser.parseBodyType(result);
                    }
                    // A null parse leaves the list empty and the adapter untouched.
                    if (temp != null) {
                        // Example: with the sale title the list is only the parsed items;
                        // otherwise it is "Все" (id -1) followed by them.
                        if (mainTitle != R.string.sale) {
                            ru.lanmeren.data.BodyType b = new ru.lanmeren.data.BodyType();
                            b.setId(-1);
                            b.setName("Все");
                            mList.add(b);
                        }
                        mList.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private class BodyTypeAdapter extends ArrayAdapter<ru.lanmeren.data.BodyType> {
        private LayoutInflater mInflator;

        public BodyTypeAdapter(Context context, ArrayList<ru.lanmeren.data.BodyType> objects) {
            super(context, R.layout.region_item, objects);
            mInflator = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only its name text is reset.
            if (convertView == null)
                convertView = mInflator.inflate(R.layout.region_item, null);

            TextView name = (TextView) convertView.findViewById(R.id.regionItemName);
            name.setText(getItem(position).getName());
            return convertView;
        }
    }
}
