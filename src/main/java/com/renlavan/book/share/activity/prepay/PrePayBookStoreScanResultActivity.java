/*
 * Shows the book list held in AppUtility's pay-book store and lets the user search it by ISBN, go
 * back to scanning, open a book's details or pre-book a book. init sets the layout first, then
 * initView finds the views, creates the ApiHelper and PQuery, fills the adapter from the store and
 * attaches the listeners. Searches and pre-book taps go through ApiHelper, and their replies come
 * back in onApiReturn. When handle 156 succeeds, the list is read again from the same store; other
 * outcomes show the server message in a dialog. ScanResultAdapter builds each row and sends the
 * row's borrow button back to onPreBook with that row's position.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Pay4UBook;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 扫描结果
 */
public class PrePayBookStoreScanResultActivity extends MyActivity{

	/**
	 * It is given this activity twice and the page's progressBar view; its replies come back
	 * through onApiReturn.
	 */
	private ApiHelper apiHelper;
	private ScanResultAdapter adapter;

	// 后退按钮
	private LinearLayout btnBack;
	// 输入框，跟搜索按钮
	private EditText editSearch;
	private ImageView btnSearch;
	private LinearLayout btnScanner;

	// 列表
	private ListView listScanResult;

	private MyActivity act = null;

    /**
     * Base query object; getView calls recycle on it for each row view to load that row's cover.
     */
    protected PQuery aq2 = null;

	private void initView() {
		//隐藏actionbar
		getActionBar().hide();

		apiHelper = new ApiHelper(this,this,findViewById(R.id.progressBar));
		aq2 = new PQuery(this);
        btnBack = (LinearLayout)findViewById(R.id.btn_back);
        editSearch = (EditText)findViewById(R.id.edit_search_pre_book);
        btnSearch = (ImageView)findViewById(R.id.btn_search);
        btnScanner = (LinearLayout)findViewById(R.id.btn_menu_scanner);
        listScanResult = (ListView)findViewById(R.id.list_scan_result);
        
        adapter = new ScanResultAdapter(this);
        listScanResult.setAdapter(adapter);

        // This reads the list already held in the store and sends no request; the list stays as
        // shown until onApiReturn reloads it.
        List<Pay4UBook> payBooks = AppUtility.getPayBooks().getItems();
        adapter.setData(payBooks);
        adapter.notifyDataSetChanged();
        
        setListener();
	}

	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//根据关键字搜索 
				try {
					String isbn = editSearch.getText().toString();
					// Empty or whitespace-only input sends nothing; otherwise the untrimmed text
					// is sent as the ISBN.
					if( null!= isbn && !isbn.trim().equals("")){
						apiHelper.queryPay4UBookByIsbn(isbn);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnScanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(PrePayBookStoreScanResultActivity.this, PrePayBookScanActivity.class);
				// With CLEAR_TOP, an existing scan activity in the back stack is reused and the
				// activities above it are dropped; finish also closes this page.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		listScanResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PrePayBookStoreScanResultActivity.this,PrePayBookScanDetailsActivity.class);
				// Looks the book up by row position in the store's current list, so it relies on
				// the adapter showing the store's items in the same order; putExtra needs
				// Pay4UBook to be Serializable or Parcelable.
				intent.putExtra("data", AppUtility.getPayBooks().getItems().get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the error text as a long toast; the boolean is not read.
	 */
	void postCallback(boolean v, String error){
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

    @Override
    protected void init(Bundle bundle){
		// The layout must be set before initView, or every findViewById there returns null.
		setContentView(getContainerView());
    	this.initView();
    }

    protected int getContainerView(){
    	return R.layout.fragment_pre_pay_bookstore_scan_result;
	}

    public class ScanResultAdapter extends BaseAdapter {
    	
    	List<Pay4UBook> dataList;
    	
    	/**
    	 * Row views cached by list position; getView reuses a view found here instead of inflating
    	 * a new one, and convertView is never used.
    	 */
    	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    	
    	 /**
    	  * Keeps the position it was created with, so each borrow button pre-books the book in its
    	  * own row.
    	  */
    	 class lvButtonListener implements View.OnClickListener {  
             private int position;  
             public lvButtonListener(int pos) {  
                 position = pos;  
             }  
  
             @Override  
             public void onClick(View v) {  
                 onPreBook(position);  
             }  
         }
    	
    	/**
    	 * ViewHolder类
    	 */
    	class ViewHolder {
    		ImageView imageBook;  //图书封面
    		TextView textBookName;   //图书名
    		TextView textBookAuther; //图书者
    		TextView textBookSBN; //图书ISBN
    		TextView textBorrowNumber; //可借量
    		Button btnBorrow;    //预借按钮
        }
    	
    	private LayoutInflater inflater;
        
        public ScanResultAdapter(Context context){  
        	inflater = LayoutInflater.from(context);
        }
        
        public void setData(List<Pay4UBook> dataList) {
        	this.dataList = dataList;
        }
        
        public int getCount() {  
            // A null list counts as empty, so the ListView shows no rows before setData is called.
            return null==dataList?0:dataList.size();
        } 
        
        public Pay4UBook getItem(int position) {  
            // There is no bounds check; a position outside the list throws from List.get.
            return null==dataList?null:dataList.get(position);
        } 
        
        public long getItemId(int position) {  
            return position;  
        } 
        
        public View getView(int position, View convertView, ViewGroup parent) { 
            //view为null的时候初始化view。  
            ViewHolder holder = null;
            
            View view = viewMap.get(position);
            if (view == null) {
            	view = inflater.inflate(R.layout.layout_pre_pay_book_info_item, null);
            	holder = new ViewHolder();
            	
            	//得到各个控件的对象 
            	Pay4UBook pay4uBook = getItem(position);

                holder.imageBook = (ImageView) view.findViewById(R.id.image_pre_pay_book_item);
                
                PQuery itemAq = aq2.recycle(view);
                String sImage = pay4uBook.getBookjpgb();
                // A cover is fetched only when the path is non-empty and starts with "/"; for
                // example, "covers/a.jpg" or null shows the no_img drawable instead.
                if(null == sImage || sImage.equals("") || !sImage.startsWith("/")){
                    itemAq.id(R.id.image_pre_pay_book_item).progress(R.id.progressBar).image(R.drawable.no_img);
                }else{
                    // The path is appended after the fixed prefix and "/pics/htdocs/".
                    String imgUrl = String.format("%s/pics/htdocs/%s","https://library.example", sImage);
                    itemAq.id(R.id.image_pre_pay_book_item).progress(R.id.progressBar).image(imgUrl, false, false);
                }
                
                holder.textBookName = (TextView) view.findViewById(R.id.text_pre_pay_book_name_item);
                holder.textBookName.setText(pay4uBook.getTitle());
                
                holder.textBookAuther = (TextView) view.findViewById(R.id.text_pre_pay_book_auther_item);
                holder.textBookAuther.setText(pay4uBook.getAuthor());
                
                //ISBN
                holder.textBookSBN = (TextView) view.findViewById(R.id.text_pre_pay_book_sbn_item);
                holder.textBookSBN.setText(pay4uBook.getIsbn());
                
                //可借量：total-done-reserve
                holder.textBorrowNumber = (TextView) view.findViewById(R.id.text_pre_pay_book_borrow_number);
                int total = pay4uBook.getTotal();
				int done = pay4uBook.getDone();
				int reserve = pay4uBook.getReservenum();
				// Example: total 10, done 6, reserve 5 gives -1, which the next line clamps to 0,
				// so the count never shows a negative number.
				int remain = total - done - reserve;
				if( remain <= 0) remain = 0;
				holder.textBorrowNumber.setText(String.valueOf(remain));
				
                holder.btnBorrow = (Button) view.findViewById(R.id.btn_borrow);
            	
            	view.setTag(holder);  
            }else {  
            	holder = (ViewHolder)view.getTag();  
            }
            
            //bind listener
            holder.btnBorrow.setOnClickListener(new lvButtonListener(position)); 
            
            return view;  
        }
    }
    
    /**
     * Negative positions and missing books are ignored; a JSONException while building the request
     * is only printed, and no message is shown to the user.
     */
    private void onPreBook(int pos){
    	if( pos >= 0 ){
    		Pay4UBook book = adapter.getItem(pos);
    		if( null!= book){
    			try {
	    			apiHelper.queryPay4UPre(book);
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
    		}
    	}
    }
    
    @Override
    public void onApiReturn(int handle, int result, String message) {
    	super.onApiReturn(handle, result, message);
    	// On success the adapter is given the store's list again and redrawn; on failure the
    	// server message is shown in a dialog whose OK button only closes it.
    	if( handle == 156 ){
	        if( result == 1 ){
	        	List<Pay4UBook> payBooks = AppUtility.getPayBooks().getItems();
	            adapter.setData(payBooks);
	            adapter.notifyDataSetChanged();
	    	}else{
	    		new AlertDialog.Builder(this)
                .setTitle("你选书，我买单").setMessage(message)  
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    }  
                }).show(); 
	    	}
        }else if( handle == 157 ){
        	new AlertDialog.Builder(this)
            .setTitle("你选书，我买单").setMessage(message)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override  
                public void onClick(DialogInterface dialog, int which) {
                }  
            }).show(); 
        }
    }
    
}
