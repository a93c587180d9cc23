/*
 * Shows a book's comments and average rating, and keeps the server's copy of third-party comments
 * up to date. On start, findView, initData and setListener run in that order, and initData posts
 * one combined request. Its callback merges own and third-party comments into the shared
 * MyComments for the book, halves the average grade for the rating bar, and hands off to
 * postRefreshCallback. When the reply had no third-party comments or asked for a refetch,
 * apiHelper fetches them by ISBN, and onApiReturn compares and commits them back. After the
 * comment editor returns, launchAjax reloads only the own comments.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.EditcommentActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.adapter.BookCommonAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.Comment;
import com.renlavan.book.share.data.DouBanComment;
import com.renlavan.book.share.data.DouBanComments;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.book.share.data.MyComments;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.util.NumberUtil;
import com.renlavan.mylib.util.PrefUtility;
import com.renlavan.mylib.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentFragment extends SuperFrament implements
        RatingBar.OnRatingBarChangeListener {
    private View rootView;
    /**
     * Read-only display of the halved average grade, disabled after every successful load.
     */
    private RatingBar showScalRating;
    private TextView textScal;
    private ImageView btnEditCommon;
    private MyListView commonList;
    private ProgressBar progress;
    private BookCommonAdapter adapter;
    private ApiHelper apiHelper;
    public PQuery aq;
    private Book book;
    private GlobalBook globalbook;
    private float showAvgGrade = 0;
    private Long bookid;
    private String bookname;
    private String isbn;
    /**
     * Reset to 0 after each response; nothing in this class reads it.
     */
    private int inAjax = 0;
    /**
     * Copied from the first third-party entry of the combined reply; 1 forces postRefreshCallback
     * to fetch third-party comments again.
     */
    private int fetchAgain = 0;
    /**
     * The third-party comments from the combined reply, kept so compareDoubanComment can compare
     * them with freshly fetched ones.
     */
    private List<DouBanComment> commentList = new ArrayList<DouBanComment>();
    /**
     * Request code for the login flow, set to 16 before login is started so the login result can
     * be routed back to the comment editor.
     */
    private int loginCode;

    /**
     * Sent with each commit: 1 when fetched third-party comments differ from the stored ones, 0
     * when they match.
     */
    private int updateComment = 0;
    /**
     * Set only by jsonNewCallback, so reloads via launchAjax reuse the value from the first load
     * when postRefreshCallback decides whether to fetch third-party comments.
     */
    private int thirdPartyCommentSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The book argument is optional; when absent, initData falls back to the current book list
        // held by AppUtility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("book")) {
                this.book = (Book) bundle.getSerializable("book");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a view recreated from the back stack reuses it;
        // onActivityCreated still reruns setup and the initial request.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_book_detail_common,
                    container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        initData();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_book_common: {
                // A logged-in user goes straight to the editor with request code 18, whose result
                // triggers launchAjax to reload the list.
                if (AppUtility.user != null) {
                    Intent intent = new Intent(getActivity(),
                            EditcommentActivity.class);
                    if (book != null) {
                        intent.putExtra("book", book);
                    }
                    getActivity().startActivityForResult(intent, 18);
                } else {
                    loginCode = 16;
                    // With stored credentials the login runs silently through apiHelper, and the
                    // handle 101 branch of onApiReturn opens the editor. Otherwise LoginActivity
                    // is shown.
                    if (AppUtility.checkMyAccount()) {
                        try {
                            apiHelper.startLoginApi(AppUtility.getAccountName(),
                                    AppUtility.getAccountPwd());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        onLogin();
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    private void onLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // loginCode serves as both the login type extra and the request code, so onActivityResult
        // sees 16 after this login.
        intent.putExtra("loginType", loginCode);
        getActivity().startActivityForResult(intent, loginCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult", "=================================");
        // Opens the editor only if the login produced a user; a cancelled login does nothing. Code
        // 18 means the editor closed, so the comment list is refetched.
        if (requestCode == 16 && AppUtility.user != null) {
            LogUtil.e("onActivityResult", "=================================");
            Intent intent = new Intent(getActivity(), EditcommentActivity.class);
            if (book != null) {
                intent.putExtra("book", book);
            }
            getActivity().startActivityForResult(intent, 18);
        } else if (requestCode == 18) {
            launchAjax();
        }
    }

    @Override
    public void findView() {
        showScalRating = (RatingBar) rootView
                .findViewById(R.id.book_current_rating);
        textScal = (TextView) rootView.findViewById(R.id.text_scal);
        btnEditCommon = (ImageView) rootView
                .findViewById(R.id.image_book_common);
        commonList = (MyListView) rootView.findViewById(R.id.list_book_common);

    }

    @Override
    public void initData() {
        adapter = new BookCommonAdapter(getActivity());
        commonList.setAdapter(adapter);
        // apiHelper reports back through onApiReturn on this fragment.
        apiHelper = new ApiHelper(this, getActivity(), progress);
        aq = new PQuery(getActivity());
        // Book id, name and ISBN come from the argument book if present, else from AppUtility's
        // current book list. If both are missing they stay null.
        if (book != null) {
            LogUtil.e("BookCommentFragment", book.getTitle());
            bookid = book.getBookId();
            bookname = book.getTitle();
            isbn = book.getIsbn();
        } else {
            BookList booklist = AppUtility.getCurrentBooklist();
            if (booklist != null) {
                bookid = booklist.getBookid();
                bookname = booklist.getTitle();
                isbn = booklist.getIsbn();
            }
        }
        launcheAjaxNew();
    }

    /**
     * POSTs the book id, name and ISBN as a raw JSON body under the "%entity"
     * parameter, with the jwt header. The reply has own and third-party comments together.
     */
    private void launcheAjaxNew() {

        String siteurl = PrefUtility.get("pref.siteurl", "https://library.example");
        String url = String.format("%s/cloudils/api/comments/withThirdparty/commentlist",
                siteurl);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.url(url).type(JSONObject.class)
                .weakHandler(this, "jsonNewCallback");
        JSONObject jo = new JSONObject();
        try {
            // A JSONException here leaves that key out and the request is still sent.
            jo.put("bookid", bookid);
            jo.put("bookname", bookname);
            jo.put("isbn", isbn);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(jo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The raw JSON body is passed under the "%entity" param, and the jwt header identifies the
        // user.
        cb.method(AQuery.METHOD_POST).header("jwt", AppUtility.getJwt())
                .header("Content-Type", "application/json")
                .param("%entity", entity);

        aq.ajax(cb);
    }

    /**
     * Called through the weak handler registered in launcheAjaxNew. A null json or a result other
     * than 1 (including a missing result, which optInt reads as 0) returns without any UI update
     * or follow-up fetch.
     */
    public void jsonNewCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            LogUtil.e("receiveBookOrdersAddCallback", json.toString());
            try {
                int result = json.optInt("result");
                json.optInt("error_code");
                json.optString("error_msg");
                if (result != 1) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            JSONObject jo = json.optJSONObject("selfComments");
            JSONArray thirdpartComments = json.optJSONArray("thirdpartComments");
            // Only the first third-party entry is read; its "jsonComment" field is itself a JSON
            // string that must be parsed again.
            thirdPartyCommentSize = thirdpartComments.length();
            try {
                MyComments mycomms = AppUtility.getMycomments(bookid);
                // The cached lists are cleared before parsing, so a repeat load replaces the
                // comments instead of appending duplicates.
                mycomms.clear();
                mycomms.parse("data", jo);
                AppUtility.getDouBanComments().clear();
                if (thirdPartyCommentSize != 0) {
                    DouBanComments commons = AppUtility.getDouBanComments();
                    fetchAgain = thirdpartComments.optJSONObject(0).optInt("fetchAgain");
                    String jsonComment = thirdpartComments.optJSONObject(0).optString("jsonComment");
                    JSONObject doubanJson = new JSONObject(jsonComment);
                    commons.parse("entry", doubanJson);
                    commentList = AppUtility.getDouBanComments().getItems();
                    // Merge the third-party comments into the own comment list
                    if (commentList != null) {
                        for (DouBanComment doubanComment : commentList) {
                            Comment tempComment = new Comment();
                            tempComment.setComments(doubanComment.getSummary());
                            tempComment.setUserDisplayName(doubanComment.getPeoplename());
                            tempComment.setGrade(doubanComment.getRating());
                            // Third-party times are rewritten into the own comments' "yyyy-MM-dd
                            // HH:mm:ss" format, so YMDComparator can parse both kinds in the same
                            // way.
                            tempComment.setCommentTime(DateUtils
                                    .changDateFormat(doubanComment.getPublished(), "yyyy-MM-dd'T'HH:mm:ssZ",
                                            "yyyy-MM-dd HH:mm:ss"));
                            mycomms.getItems().add(tempComment);
                        }
                    }
                }
                // With no comments at all, showAvgGrade keeps its previous value (0 on first
                // load), which avoids dividing by zero in getAvgGrade. Example: grades 8 and 9
                // average 8.5, shown as 4.25.
                if (mycomms.getItems().size() != 0) {
                    showAvgGrade = getAvgGrade(mycomms.getItems()) / 2f;
                }
                showScalRating.setRating(showAvgGrade);
                showScalRating.setEnabled(false);
                textScal.setText(NumberUtil.getRate(showAvgGrade));
                postRefreshCallback(true, null);
            } catch (Exception e) {
                // Any parse failure, including a malformed jsonComment, reports failure, so the
                // list is not redrawn but a third-party fetch may still follow.
                postRefreshCallback(false,"不正确的返回数据格式");
                e.printStackTrace();
            }
        }

    }

    private void launchAjax() {
        String siteurl = PrefUtility.get("pref.siteurl", "https://library.example");
        // The book id goes into the path, so this request needs bookid set by initData.
        String url = String.format("%s/cloudils/api/comments/%d/commentlist",
                siteurl, bookid);
        LogUtil.e("BookCommentFragment", url);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.url(url).type(JSONObject.class)
                .weakHandler(this, "jsonCallback");
        JSONObject jo = new JSONObject();
        try {
            // Requests page 1 with pageNum 100.
            jo.put("pageNo", 1);
            jo.put("pageNum", 100);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(jo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cb.method(AQuery.METHOD_POST).header("jwt", AppUtility.getJwt())
                .header("Content-Type", "application/json")
                .param("%entity", entity);

        aq.ajax(cb);
    }

    /**
     * Own comments only. Unlike jsonNewCallback, the average comes from the server's "avggrade" (0
     * when missing) rather than from the items. Example: avggrade 7 gives 3.5.
     */
    public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            int success;
            try {
                success = json.getInt("success");
            } catch (JSONException e) {
                postRefreshCallback(false,"不正确的返回");
                e.printStackTrace();
                return;
            }
            if (1 == success) {

                try {
                    MyComments mycomms = AppUtility.getMycomments(bookid);
                    mycomms.clear();
                    mycomms.parse("data", json);
                    Double showAvgGradeTmp = json.optDouble("avggrade", 0);
                    showAvgGrade = showAvgGradeTmp.floatValue() / 2f;
                    showScalRating.setRating(showAvgGrade);
                    showScalRating.setEnabled(false);
                    textScal.setText(NumberUtil.getRate(showAvgGrade));
                    postRefreshCallback(true, null);
                } catch (Exception e) {
                    postRefreshCallback(false,"不正确的返回数据格式");
                    e.printStackTrace();
                    return;
                }
            } else {
                // A non-1 "success" value is reported through postRefreshCallback, which records
                // the error code in its message.
                postRefreshCallback(false,"error code" + success);
            }
        } else {
            postRefreshCallback(false,"错误:"+status.getCode()+", "+status.getMessage());
        }
    }

    /**
     * Only a successful load redraws the list, but the third-party fetch condition is checked
     * either way. It uses the thirdPartyCommentSize and fetchAgain values from the last combined
     * reply.
     */
    void postRefreshCallback(boolean success, String error) {
        inAjax = 0;
        if (success) {
            updateUI();
        }
        if(thirdPartyCommentSize == 0 || fetchAgain == 1 ){
            requestDoubanComment();
        }
    }

    private void updateUI() {
        MyComments mycomms = AppUtility.getMycomments(bookid);
        if (mycomms != null) {
            // The list is sorted in place, newest day first, so the shared MyComments order
            // changes as well.
            Collections.sort(mycomms.getItems(), new YMDComparator());
            adapter.setData(mycomms.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    private void requestDoubanComment(){
        try {
            // The ISBN is looked up again here in the order book, globalbook, current book list,
            // and stays empty when none exists.
            String isbn = "";
            if (book != null) {
                isbn = book.getIsbn();
            } else if (globalbook != null) {
                isbn = globalbook.getIsbn();
            } else {
                BookList booklist = AppUtility.getCurrentBooklist();
                if (booklist != null) {
                    isbn = booklist.getIsbn();
                }
            }
            apiHelper.getDoubanComment(isbn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        btnEditCommon.setOnClickListener(this);
    }

    @Override
    public void onApiReturn(int handle, int success, String string) {
        super.onApiReturn(handle, success, string);
        // On a successful handle 167, the fetched entries are compared with commentList. Both
        // branches commit, and only the changed case includes the new JSON. An empty entry array
        // commits nothing.
        if (handle == 167 && success == 1) {
            JSONArray data = AppUtility.getDouBanComments().getdoubanCommentJson()
                    .optJSONArray("entry");
            if (data.length() != 0) {
                if (compareDoubanComment(data)) {
                    commitThirdPartyComment();
                } else {
                    commitCommentWithOutThirdParty();
                }
            }
        }
        // Handle 101 with success 1 or 104 continues to the editor only when the login came from
        // the comment button (loginCode 16). Success 101 shows the message and falls back to the
        // login screen.
        if (handle == 101) {
            if (success == 1 || success == 104) {
                if (loginCode == 16) {
                    Intent intent = new Intent(getActivity(),
                            EditcommentActivity.class);
                    if (book != null) {
                        intent.putExtra("book", book);
                    }
                    getActivity().startActivityForResult(intent, 18);
                }
            } else if (success == 101) {
                Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
                onLogin();
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar arg0, float rating, boolean arg2) {

    }

    /**
     * Orders comments by day only, newest first. The "yyyy-MM-dd" strings sort lexicographically
     * in date order, and Collections.sort keeps comments from the same day in their existing
     * relative order.
     */
    public class YMDComparator implements Comparator<Comment> {
        @Override
        public int compare(Comment o1, Comment o2) {
            return DateUtils.changDateFormat(o2.getCommentTime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").compareTo(
                    DateUtils.changDateFormat(o1.getCommentTime(),
                            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        }
    }

    public float getShowAvgGrade() {
        return showAvgGrade;
    }

    public void setShowAvgGrade(float showAvgGrade) {
        this.showAvgGrade = showAvgGrade;
    }

    /**
     * The caller ensures the list is not empty. The sum is divided as float, so grades 8 and 9
     * give 17 / 2 = 8.5.
     */
    private float getAvgGrade(List<Comment> comments) {
        int totalGrade = 0;
        for (Comment comment : comments) {
            totalGrade += comment.getGrade().intValue();
        }
        return (float) totalGrade / comments.size();
    }

    /**
     * The caller guarantees ja is non-empty, so get(0) is valid. Only the first entries' published
     * times are compared: equal times give no change and updateComment 0, while different times or
     * an empty commentList give a change and updateComment 1.
     */
    private boolean compareDoubanComment(JSONArray ja) {
        boolean changed = false;
        List<DouBanComment> tempcommentList = new ArrayList<DouBanComment>();
        for (int i = 0; i < ja.length(); i++) {
            DouBanComment comment = new DouBanComment();
            comment.saveDouBanComment(ja.optJSONObject(i));
            tempcommentList.add(comment);
        }
        String firstDoubanCommentPubTime = tempcommentList.get(0)
                .getPublished();
        if (commentList.size() != 0) {
            String firstCommentPubTime = commentList.get(0).getPublished();
            if (firstDoubanCommentPubTime.equals(firstCommentPubTime)) {
                changed = false;
                updateComment = 0;
            } else {
                changed = true;
                updateComment = 1;
            }
        } else {
            changed = true;
            updateComment = 1;
        }
        return changed;
    }

    /**
     * Uses the apiHelper overload without comment JSON, passing the book identity and
     * updateComment (0 when reached from onApiReturn).
     */
    private void commitCommentWithOutThirdParty() {
        try {
            apiHelper.commitThirdPartyComment(bookid, bookname,
                    updateComment, isbn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fetched third-party JSON held by AppUtility together with updateComment.
     */
    private void commitThirdPartyComment() {
        try {
            apiHelper.commitThirdPartyComment(
                    bookid,
                    bookname,
                    updateComment,
                    AppUtility.getDouBanComments().getdoubanCommentJson(),
                    isbn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to analytics under the fragment's name, paired through
        // onResume and onPause.
        MobclickAgent.onPageStart("BookCommentFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookCommentFragment");
    }
}
