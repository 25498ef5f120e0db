/*
 * Builds a drop-down search popup over map text labels grouped by DataInfo, and filters them as
 * the user types. createSearchSource turns each DataInfo's MapText list into SearchItems,
 * setSearchSource installs that bundle and reruns the current query, and setCurrentDataInfo moves
 * one DataInfo to the front of the search order. Every text change runs search, which ranks
 * matches for each DataInfo into resultDataInfos and resultItems. ResultAdapter flattens those
 * groups into one list, and a tap hands the chosen DataInfo and MapText to the
 * OnSearchResultClickListener. The constructor runs init once to create the popup, its views and
 * the adapter.
 */
package com.lorletia.popupviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorletia.CarParkMapView.CarBerthData;
import com.lorletia.CarParkMapViewShowInfo;
import com.lorletia.data.SQLiteData;
import com.lorletia.util.ToastUtils;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.WordUtil;
import com.zalmevex.mapview.views.ButtonWithObject;
import com.renvalin.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPopup {

	/**
	 * Receives a chosen result; clickType is one of the TYPE_ constants, TYPE_NORMAL for a list
	 * tap and TYPE_ACTION for the berth action button.
	 */
	public static interface OnSearchResultClickListener {
		public void onSerchResultClick(DataInfo di, MapText mt, int clickType);
	}

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_REMEMBER = 2;
	public static final int TYPE_ACTION = 3;

	/**
	 * Values for showType; in the shown code showType is only compared against SHOW_TYPE_NORMAL,
	 * in SearchResultAdapter.getChildView.
	 */
	public static final int SHOW_TYPE_NORMAL = 0;
	public static final int SHOW_TYPE_REMEMBER_ONLY = 1;
	public static final int SHOW_TYPE_GUID_POINT = 2;
	public static final int SHOW_TYPE_FIND_CAR = 3;

	private PopupWindow searchPopupWindow;
	private RelativeLayout searchListRootView;
	private EditText searchEditText;
	private ButtonWithObject xiaButton;
	private ListView searchResultListView;
	private ResultAdapter adapter;
	private CarParkMapViewShowInfo currentShowInfo;
	private DataInfo currentInfo;

	/**
	 * Search order of the DataInfos; it starts as a copy of allDataInfos and setCurrentDataInfo
	 * may move one entry to index 0.
	 */
	private ArrayList<DataInfo> currentInfosOrder = new ArrayList<MapDataUtil20.DataInfo>();
	private ArrayList<DataInfo> allDataInfos = new ArrayList<MapDataUtil20.DataInfo>();
	/**
	 * Output of search: the DataInfos with at least one hit, in search order, and their ranked
	 * hits. ResultAdapter reads both, so they must be rebuilt together.
	 */
	private ArrayList<DataInfo> resultDataInfos = new ArrayList<MapDataUtil20.DataInfo>();
	private HashMap<DataInfo, ArrayList<SearchItem>> resultItems = new HashMap<MapDataUtil20.DataInfo, ArrayList<SearchItem>>();
	/**
	 * Every SearchItem of each DataInfo, as built by createSearchSource; search iterates this map
	 * and never changes it.
	 */
	private HashMap<DataInfo, ArrayList<SearchItem>> allItems = new HashMap<MapDataUtil20.DataInfo, ArrayList<SearchItem>>();

	/**
	 * Pixels per dp, read in the constructor before init so that the layout sizes there scale with
	 * the screen.
	 */
	private float density = 1.0f;

	private OnSearchResultClickListener searchResultClickListener;

	private int showType = SHOW_TYPE_NORMAL;

	/**
	 * The view's context must be an Activity, because the cast reads the display metrics from its
	 * window manager.
	 */
	public SearchPopup(View relativeView) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) relativeView.getContext()).getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		this.context = relativeView.getContext();
		init();
	}

	/**
	 * Stores the current DataInfo and the show info; the remember-berth listener reads
	 * currentShowInfo.singlepark, so this must be called before that button is used.
	 */
	public void setCurrentInfo(DataInfo currentInfo,
			CarParkMapViewShowInfo currentShowInfo) {
		this.currentInfo = currentInfo;
		this.currentShowInfo = currentShowInfo;
	}

	/**
	 * Setting the same adapter again makes the list rebuild its rows; nothing happens when the
	 * type is unchanged.
	 */
	public void setShowType(int type) {
		if (type != showType) {
			showType = type;
			// 更新界面
			searchResultListView.setAdapter(adapter);
		}
	}

	/**
	 * A focusable popup takes the keyboard focus so the EditText can receive input.
	 */
	public void show(View asDropDownView) {
		searchPopupWindow.setFocusable(true);
		searchPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches dismiss the popup on Android
		// versions that need one for that.
		searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		searchPopupWindow.showAsDropDown(asDropDownView);

		// Focuses the field and raises the soft keyboard so the user can type at once.
		searchEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		inputManager.showSoftInput(searchEditText, 0);
	}

	/**
	 * Called on every text change, on refresh and after a new source is installed. An empty query
	 * hides the list. Otherwise each DataInfo's items are ranked and kept only if at least one
	 * matches.
	 */
	public void search(String text) {
		if (currentInfosOrder == null) {
			xiaButton.setBackgroundResource(R.drawable.all_et_right_search_nor);
			return;
		}

		// An empty query restores the search icon and hides the results; resultItems keeps the
		// previous hits, but they are not visible.
		if (text == null || text.equals("")) {
			xiaButton.setBackgroundResource(R.drawable.all_et_right_search_nor);
			if (searchResultListView.isShown()) {
				searchResultListView.setVisibility(View.GONE);
			}
			return;
		}
		// With text present, the right-hand button shows the delete icon; tapping it clears the
		// field, which runs search again with an empty string.
		xiaButton.setBackgroundResource(R.drawable.delete);
		// Both forms of the query are made once here, not per item, and are passed to
		// SearchItem.match together with the raw text.
		String lower = WordUtil.changeLetter(text, false);
		String strlower = WordUtil.getStringLetters(text, false);

		resultItems.clear();
		resultDataInfos.clear();
		for (int i = 0, size1 = currentInfosOrder.size(); i < size1; i++) {
			DataInfo di = currentInfosOrder.get(i);
			ArrayList<SearchItem> sis = allItems.get(di);
			// 按匹配程度分组，车位优先，空闲车位最前
			ArrayList[] result = new ArrayList[6];
			for (int s = 0; s < result.length; s++) {
				result[s] = new ArrayList<SearchItem>();
			}
			for (int j = 0, size2 = sis.size(); j < size2; j++) {
				SearchItem si = sis.get(j);
				int iret = si.match(text, lower, strlower);
				if (iret >= 0) {
					// Every matching berth (type 1) goes to bucket 0 whatever its level. A berth
					// with berthStatus 2 is inserted at the head, so the last such berth seen ends
					// up first.
					if (si.type == 1) {
						// 车位
						if (((CarBerthData) si.mt.obj).berthStatus == 2) {
							// 空闲
							result[0].add(0, si);
						} else {
							result[0].add(si);
						}
					} else {
						// 不是车位
						result[iret].add(si);
					}
				}
			}
			// Appending buckets 1 to 5 behind bucket 0 yields one list ordered by closeness, with
			// berths and exact name matches first.
			for (int s = 1; s < result.length; s++) {
				result[0].addAll(result[s]);
			}
			// DataInfos with no hits are left out, so every entry of resultDataInfos has a
			// non-empty list in resultItems.
			if (result[0].size() > 0) {
				resultDataInfos.add(di);
				resultItems.put(di, result[0]);
			}
		}

		if (!searchResultListView.isShown()) {
			searchResultListView.setVisibility(View.VISIBLE);
		}
		// Setting the adapter again makes the list rebuild from the new results.
		searchResultListView.setAdapter(adapter);
		int size = resultDataInfos.size();

	}

	/**
	 * Resets the order to allDataInfos and moves the first DataInfo whose dataKeys equal the
	 * argument (ignoring case) to the front. If none match, the order is unchanged. It does not
	 * search again; refresh does.
	 */
	public void setCurrentDataInfo(String dataKeys) {
		currentInfosOrder.clear();
		currentInfosOrder.addAll(allDataInfos);
		for (int i = 0; i < currentInfosOrder.size(); i++) {
			if (currentInfosOrder.get(i).dataKeys.equalsIgnoreCase(dataKeys)) {
				DataInfo di = currentInfosOrder.get(i);
				currentInfosOrder.remove(i);
				currentInfosOrder.add(0, di);
				break;
			}
		}
	}

	/**
	 * Returns a two-element list: index 0 is infos itself, and index 1 maps each DataInfo to its
	 * SearchItems. setSearchSource expects exactly this shape. mts must hold a list for every
	 * DataInfo in infos.
	 */
	public static Object createSearchSource(
			ArrayList<DataInfo> infos,
			HashMap<DataInfo, ArrayList<MapText>> mts) {
		ArrayList<Object> objs = new ArrayList<Object>();
		objs.add(infos);
		HashMap<DataInfo, ArrayList<SearchItem>> items = new HashMap<DataInfo, ArrayList<SearchItem>>();
		objs.add(items);
		for (int i = 0; i < infos.size(); i++) {
			DataInfo di = infos.get(i);
			ArrayList<MapText> maptexts = mts.get(di);
			int size = maptexts.size();
			ArrayList<SearchItem> its = new ArrayList<SearchItem>();
			for (int j = 0; j < size; j++) {
				MapText mt = maptexts.get(j);
				SearchItem si = new SearchItem();
				si.di = di;
				si.mt = mt;
				si.text = mt.text;
				si.searchText = WordUtil.getStringLetters(mt.text, false);
				si.lower = WordUtil.changeLetter(mt.text, false);
				si.type = 0;
				// A MapText carrying an obj is taken as a parking berth (type 1), and search casts
				// that obj to CarBerthData.
				if (mt.obj == null) {
					// 普通数据
					si.type = 0;
					its.add(si);
				} else {
					// 车位对象
					si.type = 1;
					// Berths are put at the front, so they precede plain labels but in reverse of
					// their MapText order. For example, berths P1, P2 and the label L are stored
					// as P2, P1, L.
					its.add(0, si);
				}
			}
			items.put(di, its);
		}
		return objs;
	}

	/**
	 * Null empties all data, so later searches find nothing. Otherwise the two lists from
	 * createSearchSource are stored by reference, and the current query is rerun against them.
	 */
	public void setSearchSource(Object obj) {
		if (obj == null) {
			allDataInfos.clear();
			allItems.clear();
			currentInfosOrder.clear();
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<Object> objs = (ArrayList<Object>) obj;
			@SuppressWarnings("unchecked")
			ArrayList<DataInfo> infos = (ArrayList<DataInfo>) objs.get(0);
			@SuppressWarnings("unchecked")
			HashMap<DataInfo, ArrayList<SearchItem>> serchItems = (HashMap<DataInfo, ArrayList<SearchItem>>) objs
					.get(1);
			allDataInfos = infos;
			allItems = serchItems;

			// The order is rebuilt from the new DataInfos, so a front entry chosen earlier with
			// setCurrentDataInfo is lost until it is set again.
			currentInfosOrder.clear();
			currentInfosOrder.addAll(allDataInfos);
			search(searchEditText.getText().toString());

		}
	}

	/**
	 * Reruns the current query, for example after setCurrentDataInfo has changed the order.
	 */
	public void refresh() {
		search(searchEditText.getText().toString());
	}

	public void setSearchResultClickListener(
			OnSearchResultClickListener listener) {
		this.searchResultClickListener = listener;
	}

	private Context context;

	/**
	 * Builds the view tree in code: a vertical LinearLayout holds the 53dp search bar (EditText
	 * plus clear button) above searchListRootView, which holds the result list and a hidden
	 * groupExpandView. The popup wraps that LinearLayout.
	 */
	private void init() {
		searchListRootView = new RelativeLayout(context);
		searchListRootView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout ltb = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (53 * density));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.NO_ID);
		ltb.setBackgroundColor(0xAAD2D2D2);
		ltb.setLayoutParams(params);
		searchEditText = new EditText(context);
		// Only onTextChanged reacts, so each typed or deleted character runs a full search.
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				search(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEditText.setBackgroundResource(R.drawable.home_parklist_et_shape);
		searchEditText.setHint("请输入您的位置");
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (40 * density));
		params1.leftMargin = (int) (20 * density);
		params1.rightMargin = (int) (20 * density);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		searchEditText.setLayoutParams(params1);
		ltb.addView(searchEditText);

		xiaButton = new ButtonWithObject(context);
		RelativeLayout.LayoutParams xParams = new RelativeLayout.LayoutParams(
				(int) (30 * density), (int) (30 * density));
		xParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		xParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 30dp right margin places the 30dp button 10dp inside the EditText's right edge,
		// since the field itself ends 20dp from the bar's right edge.
		xParams.rightMargin = (int) (10 * density + 20 * density);
		xiaButton.setLayoutParams(xParams);
		xiaButton.setBackgroundResource(R.drawable.all_et_right_search_nor);
		xiaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.getText().clear();
			}
		});
		ltb.addView(xiaButton);

		searchResultListView = new ListView(context);
		RelativeLayout.LayoutParams params2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.setMargins((int) (36 * density), 0, (int) (36 * density), 0);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// These 40dp values replace the 36dp side margins set by setMargins above.
		params2.leftMargin = (int) (40 * density);
		params2.rightMargin = (int) (40 * density);
		searchResultListView.setLayoutParams(params2);
		searchResultListView.setBackgroundColor(0x00000000);
		searchResultListView.setCacheColorHint(0);
		searchResultListView.setDivider(new ColorDrawable(0xFF57AE50));
		searchResultListView.setDividerHeight(1);

		searchResultListView
				.setBackgroundResource(R.drawable.bantouming);

		adapter = new ResultAdapter();

		searchResultListView.setAdapter(adapter);
		// Each row item is an Object[] of a SearchItem and its group index into resultDataInfos.
		// The popup is dismissed before the listener runs. The listener is called without a null
		// check, so setSearchResultClickListener must be called first.
		searchResultListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object[] objs = (Object[]) ((Adapter) parent.getAdapter())
						.getItem(position);
				SearchItem si = (SearchItem) objs[0];
				DataInfo di = resultDataInfos.get((Integer) objs[1]);
				searchPopupWindow.dismiss();
				searchResultClickListener.onSerchResultClick(di, si.mt,
						TYPE_NORMAL);

			}
		});

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(param);
		param.gravity = Gravity.CENTER;
		tv.setTextSize(18.0f);
		param.topMargin = (int) (15 * density);
		param.bottomMargin = (int) (15 * density);
		ll.addView(tv);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundColor(0x88F5CA7A);
		tv.setTextColor(Color.BLUE);
		tv.setText("dfdff");
		tv.setGravity(Gravity.CENTER);
		// groupExpandView is filled with placeholder text and is hidden at the end of init, so it
		// takes no space in the popup.
		groupExpandView = ll;

		groupExpandView.setBackgroundDrawable(DrawableUtil.createDrawable(
				0xFFFFF2D1, 0xFFF5CA7A));

		searchResultListView.setVisibility(View.GONE);
		searchListRootView.addView(searchResultListView);
		LinearLayout rl = new LinearLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (20 * density);
		lp.rightMargin = (int) (20 * density);
		rl.setLayoutParams(lp);
		rl.setOrientation(LinearLayout.VERTICAL);
		rl.addView(ltb);
		rl.addView(searchListRootView);

		searchPopupWindow = new PopupWindow(rl,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		searchListRootView.addView(groupExpandView);
		// A tap on the result area outside any row closes the popup.
		searchListRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPopupWindow.dismiss();

			}
		});

		groupExpandView.setVisibility(View.GONE);

	}

	/**
	 * Maps a flat position to a group. ret[0] is the group index, and ret[1] is the number of
	 * items before it, except for group 0. For example, with sizes [3,2,4] and position 4 it
	 * returns [1,3], so the item is at offset 1 in group 1; position 6 gives [2,5] and offset 1.
	 */
	private int[] getIndex(int[] size, int position) {
		int[] ret = new int[2];
		int temp = size[0];
		int j = 0;
		// For group 0, last stays at size[0], not 0, which is why getItem uses the position itself
		// as the offset when the group index is 0.
		int last = temp;
		for (int i = 0; i < size.length && position >= temp; i++) {
			j++;
			if (i == size.length - 1) {
				break;
			}
			last = temp;
			temp += size[i + 1];
		}
		ret[0] = j;
		ret[1] = last;
		return ret;
	}

	private View groupExpandView;

	/**
	 * One searchable label. text is the MapText text, and lower and searchText are the
	 * changeLetter and getStringLetters forms of it made in createSearchSource. type is 1 for a
	 * berth and 0 otherwise.
	 */
	static class SearchItem {
		MapText mt;
		String text;
		String searchText;
		String lower;
		DataInfo di;
		int type;

		/**
		 * Returns a level from 0 (name equal ignoring case) to 4, lower meaning closer, or -1 for
		 * no match. Level 2 tests the lower-cased query and level 4 the query's letters; the others
		 * test the raw query against each stored form.
		 */
		int match(String text, String lower, String strlower) {
			if (this.text.equalsIgnoreCase(text)) {
				// 名字相等
				return 0;
			} else if (this.text.indexOf(text) >= 0) {
				// 名字包含
				return 1;
			} else if (this.lower.indexOf(lower) >= 0) {
				return 2;
			} else if (this.searchText.indexOf(text) >= 0) {
				return 3;
			} else if (this.searchText.indexOf(strlower) >= 0) {
				return 4;
			}
			return -1;
		}
	}

	/**
	 * Shows all groups as one flat list in resultDataInfos order, each row labelled "group
	 * name-item text".
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (resultItems == null) {
				return 0;
			} else {
				int ret = 0;
				for (DataInfo dataInfo : resultItems.keySet()) {
					ret += resultItems.get(dataInfo).size();
				}
				return ret;
			}
		}

		@Override
		public Object getItem(int position) {
			if (resultItems != null) {
				int[] size = new int[resultItems.size()];
				for (int j = 0; j < resultDataInfos.size(); j++) {
					size[j] = resultItems.get(resultDataInfos.get(j)).size();
				}
				int[] index = getIndex(size, position);
				int itemIndex;
				if (index[0] == 0) {
					itemIndex = position;
				} else {
					itemIndex = position - index[1];
				}
				int tt = resultItems.get(resultDataInfos.get(index[0])).size();
				// Caps the offset at the group's last item, so an offset past the end yields that
				// last item.
				if (tt < (itemIndex + 1)) {
					itemIndex = tt - 1;
				}
				return new Object[] {
						resultItems.get(resultDataInfos.get(index[0])).get(
								itemIndex), index[0] };
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object[] objs = (Object[]) getItem(position);
			SearchItem si = (SearchItem) objs[0];
			int groupPosition = (Integer) objs[1];
			MapText mt = si.mt;
			View v;
			if (convertView == null) {
				v = View.inflate(context,
						R.layout.adapter_micromap_search_popup_chirld, null);
			} else {
				v = convertView;
			}
			TextView tv = (TextView) v.findViewById(R.id.text_polygon_name);
			// The group index from getItem selects the DataInfo whose name prefixes the row text.
			tv.setText(resultDataInfos.get(groupPosition).name + "-" + mt.text);
			if (mt.obj != null) {
				CarBerthData obj = ((CarBerthData) mt.obj);
			}
			return v;
		}
	}

	/**
	 * Expandable form of the same results: groups are resultDataInfos and children are that
	 * group's ranked SearchItems.
	 */
	class SearchResultAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return resultDataInfos.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return resultItems.get(resultDataInfos.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return resultDataInfos.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return resultItems.get(resultDataInfos.get(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child gets id 0, and hasStableIds reports false, so ids are not used to track
			// children.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			DataInfo di = resultDataInfos.get(groupPosition);
			LinearLayout ll = new LinearLayout(context);
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			lp.gravity = Gravity.CENTER;
			tv.setTextSize(18.0f);
			lp.topMargin = (int) (15 * density);
			lp.bottomMargin = (int) (15 * density);
			ll.addView(tv);
			ll.setGravity(Gravity.CENTER);
			ll.setBackgroundDrawable(DrawableUtil.createDrawable(0xFFFFF2D1,
					0xFFF5CA7A));
			tv.setTextColor(Color.BLUE);
			tv.setText(di.name);
			// The first DataInfo in the search order, usually the one set with setCurrentDataInfo,
			// is shown in magenta and its name is suffixed with "current floor".
			if (di == currentInfosOrder.get(0)) {
				tv.setTextColor(Color.MAGENTA);
				tv.setText(di.name + "-当前楼层");
			}
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			SearchItem si = (SearchItem) getChild(groupPosition, childPosition);
			MapText mt = si.mt;
			ViewGroup v;
			if (convertView == null) {
				v = (ViewGroup) ViewGroup
						.inflate(context,
								R.layout.adapter_micromap_search_popup_chirld,
								null);
			} else {
				v = (ViewGroup) convertView;
			}
			TextView tv = (TextView) v.findViewById(R.id.text_polygon_name);
			tv.setText(mt.text);
			if (showType != SHOW_TYPE_NORMAL) {

			}
			if (mt.obj != null) {
				CarBerthData obj = ((CarBerthData) mt.obj);
			}
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Expects the clicked ButtonWithObject's obj to be a SearchItem, whose own DataInfo and
	 * MapText are reported as TYPE_ACTION. The popup closes even if no listener is set.
	 */
	private OnClickListener onCarberthActionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchItem si = (SearchItem) ((ButtonWithObject) v).obj;
			if (searchResultClickListener != null) {
				searchResultClickListener.onSerchResultClick(si.di, si.mt,
						TYPE_ACTION);
			}
			searchPopupWindow.dismiss();
		}
	};

	/**
	 * Expects the button's obj to be an Object[] of a SearchItem and a group index, like the
	 * adapter rows, and saves that berth through SQLiteData. Any exception, such as a missing
	 * currentShowInfo, is caught and printed, so the success toast is then not shown.
	 */
	private View.OnClickListener onRememberCarberthClickLitener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ButtonWithObject btn_remember_carberth = (ButtonWithObject) v;
				Object[] objs = (Object[]) btn_remember_carberth.obj;
				SearchItem si = (SearchItem) objs[0];
				int groupPosition = (Integer) objs[1];
				DataInfo di = resultDataInfos.get(groupPosition);
				SQLiteData sqliteData = new SQLiteData(context);
				sqliteData.rememberCarberth(currentShowInfo.singlepark, di,
						(CarBerthData) si.mt.obj, null);
				ToastUtils.showRemeberSuccessPW(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
