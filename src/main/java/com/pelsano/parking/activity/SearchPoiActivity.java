/*
 * Lets the user type or speak a parking destination and shows matching car parks, or the saved
 * search history while the field is empty. Each query first asks DataService for server-side
 * parks, and only when that reply arrives runs an AMap POI search whose hits are appended to the
 * same searchParkDataInfos list behind mPoiListAdapter. The history is a JSON-serialised
 * HistorySearchItem in SharedPreferences, newest first and capped at ten entries; it is re-read
 * before every change and is seeded from the recommended parks at start-up. Tapping a result saves
 * its title, broadcasts it as JSON under the action "closeSubsActivity" and closes the screen.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.HistorySearchItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.SearchParkDataInfo;
import com.pelsano.parking.protocol.data.ParkData;
import com.pelsano.parking.protocol.response.CbdParkDetailRes;
import com.pelsano.parking.protocol.response.SearchParkRes;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.JsonParser;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.view.EditTextWithDeleteAndYuyin;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivity {

	private Intent intent;
	/**
	 * Read from the launching intent and sent back unchanged in the result broadcast.
	 */
	private boolean fromSubsActivity;

	private PoiResult mPoiResult = null;
	private PoiSearch.Query mPoiQuery;
	private PoiSearch mPoiSearch;

	/**
	 * Set only by the search button, so only that path shows the progress dialog; searchAction
	 * clears it after issuing the query.
	 */
	private boolean isSearch = false;

	private ImageView iv_back;
	private TextView tv_search;
	private ListView listView;

	private final String HISTORY_JSON = "history_json";
	private SharedPreferences spHistory;

	/**
	 * Replaced wholesale whenever the history is re-read from preferences, which resets mList to
	 * the stored state.
	 */
	private HistorySearchItem historyItems = new HistorySearchItem();
	public static final String EXTRA_USER_INPUT_POI = "com.innotek.goodparking.USER_INPUT_POI";
	private EditTextWithDeleteAndYuyin mEdtPointOfInterest;

	/**
	 * Shared by both search callbacks: server parks are added first, then POI hits are appended,
	 * and doSearchServiceQuery clears it before each new query.
	 */
	public ArrayList<SearchParkDataInfo> searchParkDataInfos = new ArrayList<SearchParkDataInfo>();

	private Gson gson;
	private VoiceToWord voice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_poi);

		intent = getIntent();
		fromSubsActivity = intent.getBooleanExtra("fromSubsActivity", false);

		// Asynchronous; its callback writes the recommended parks into history through
		// saveHistorySearch, which relies on spHistory being set below.
		getG20RecommendPark();

		spHistory = getSharedPreferences(ConstConfig.HISTORY_SERACH, Context.MODE_PRIVATE);
		gson = new Gson();
		String json = spHistory.getString(HISTORY_JSON, "{}");
		// The default "{}" is used when nothing is stored; the adapter is refreshed only if the
		// parsed list exists.
		historyItems = gson.fromJson(json, HistorySearchItem.class);
		if (historyItems.mList != null) {

			mHistoryAdapter.notifyDataSetChanged();
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSearch = true;
				searchAction();

			}
		});

		listView = (ListView) findViewById(R.id.lstSearchResultView);
		// The list starts on the history adapter and switches to the result adapter once a query
		// runs.
		listView.setAdapter(mHistoryAdapter);
		mEdtPointOfInterest = (EditTextWithDeleteAndYuyin) findViewById(R.id.edtPointOfInterest);
		mEdtPointOfInterest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the field reloads history from preferences and swaps the history
				// adapter back in, replacing any results on screen.
				if (TextUtils.isEmpty(s)) {
					String json = spHistory.getString(HISTORY_JSON, "{}");
					historyItems = gson.fromJson(json, HistorySearchItem.class);
					if (historyItems.mList != null) {

						mHistoryAdapter.notifyDataSetChanged();
						listView.setAdapter(mHistoryAdapter);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit that leaves non-blank text triggers a full search, so typing issues
				// one server query per keystroke; stale replies are discarded in the callbacks.
				String poi = mEdtPointOfInterest.getText().toString().trim();

				if (poi.length() == 0) {

				} else {
					searchAction();
				}

			}
		});

		mEdtPointOfInterest.setSearchYuyin(new EditTextWithDeleteAndYuyin.SearchYuyin() {
			@Override
			public void search() {
				// A new recogniser wrapper is built on each microphone tap and kept in voice so
				// the result callback can close its dialog.
				voice = new VoiceToWord(SearchPoiActivity.this, getString(R.string.app_id),
						new RecognizerDialogListener() {
							@Override
							public void onResult(RecognizerResult results, boolean isLast) {

								String text = JsonParser.parseIatResult(results.getResultString());

								// Voice text containing Chinese or Latin commas or full stops is
								// ignored, and the dialog stays open, so only single-phrase
								// results are searched (setText searches through the watcher).
								if (StringUtils.isNotBlank(text) && !text.contains("，") && !text.contains("。") && !text.contains(",") && !text.contains(".")) {
									mEdtPointOfInterest.setText(text);
									mEdtPointOfInterest.setSelection(text.length());

									if (voice != null && voice.iatDialog != null) {
										voice.iatDialog.dismiss();
									}

								}

							}

							@Override
							public void onError(SpeechError error) {

							}
						});
				voice.GetWordFromVoice();

			}
		});
		// The keyboard's search action runs the same search without setting isSearch, so no
		// progress dialog is shown.
		mEdtPointOfInterest.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 获取推荐停车场
	 */
	public void getG20RecommendPark() {
		// The dialog is dismissed first in the callback, on success and failure alike.
		showProgressDialog(null, "获取推荐停车场");
		DataService.instance().requestCbdParkDetail(new DataService.IResult() {
			@Override
			public void onResult(int errorId, String message) {
				dismissProgressDialog();
				if (errorId == 200 && DataService.instance().mCdbParkDetailRes != null) {
					CbdParkDetailRes cbdParkDetailRes = DataService.instance().mCdbParkDetailRes;
					if (cbdParkDetailRes != null) {
						if (cbdParkDetailRes.parkList != null) {
							List<CbdParkDetailRes.Park> list = cbdParkDetailRes.parkList;
							// Walked backwards because each save inserts at the front: parks [P1,
							// P2, P3] are saved as P3, P2, P1, leaving history starting [P1, P2,
							// P3].
							for (int i = list.size() - 1; i >= 0; i--) {
								saveHistorySearch(list.get(i).parkName);
							}
						}
					}
				} else {
					ToastUtils.show(SearchPoiActivity.this, message);
				}
			}

		});

	}

	public void finishActivity() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		// Hides the soft keyboard before finishing so it does not stay up over the next screen.
		if (currentFocus != null && imm != null) {
			imm.hideSoftInputFromWindow(currentFocus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the search for any remaining text, which clears and rebuilds the result list.
		if (mEdtPointOfInterest.getText().toString().length() > 0) {
			doSearchServiceQuery(mEdtPointOfInterest.getText().toString());
		}
	}

	private void searchAction() {

		// Incremented on every call, including each text-change search and empty input.
		App.searchCount++;
		String poi = mEdtPointOfInterest.getText().toString().trim();

		// Blank input only shows a prompt toast and issues no query.
		if (poi.length() == 0) {
			ToastUtils.show(SearchPoiActivity.this, "请输入搜索关键字");
		} else {
			if (isSearch) {
				showProgressDialog("搜索", "正在搜索，请稍侯...");
			}
			doSearchServiceQuery(poi);
			isSearch = false;
		}
	}

	public void doSearchServiceQuery(final String parkPosition) {
		// Fixed fallback coordinates used when no current location is known.
		double lat = 30.264330;
		double lon = 120.164759;

		if (MapAssistant.mCurrentLocation != null) {
			lon = MapAssistant.mCurrentLocation.getLongitude();
			lat = MapAssistant.mCurrentLocation.getLatitude();
		}
		// Cleared before the request so results from the previous query cannot mix with the new
		// ones.
		searchParkDataInfos.clear();
		listView.setAdapter(mPoiListAdapter);
		DataService.instance().searchPark(DataService.instance().getCurrentCityCode(false), parkPosition, lon, lat,
				new DataService.IResult() {
					@Override
					public void onResult(int errno, String message) {
						// A reply for text that has since changed is dropped with its POI search.
						if (!parkPosition.trim().equals(mEdtPointOfInterest.getText().toString().trim())) {
							return;
						}
						if (errno == 200) {
							SearchParkRes mSearchParkRes = DataService.instance().mSearchParkRes;
							if (mSearchParkRes != null) {
								// Each server park is copied into a row tagged isServer = 1, which
								// makes the result adapter show berth counts and booking details.
								for (ParkData mParkData : mSearchParkRes.parkList) {
									SearchParkDataInfo mSearchParkDataInfo = new SearchParkDataInfo();
									mSearchParkDataInfo.Latitude = mParkData.latitude;
									mSearchParkDataInfo.Longitude = mParkData.longitude;
									mSearchParkDataInfo.Title = mParkData.parkName;
									mSearchParkDataInfo.berthCount = mParkData.berthCount;
									mSearchParkDataInfo.berthIdleCount = mParkData.berthIdleCount;
									mSearchParkDataInfo.isBookable = mParkData.isBookable;
									mSearchParkDataInfo.distance = mParkData.distance;
									mSearchParkDataInfo.bookableNum = mParkData.bookableNum;
									mSearchParkDataInfo.remainBookableNum = mParkData.remainBookableNum;
									mSearchParkDataInfo.busyDesc = mParkData.busyDesc;
									mSearchParkDataInfo.parkType = mParkData.parkType;
									mSearchParkDataInfo.isServer = 1;

									searchParkDataInfos.add(mSearchParkDataInfo);

								}

							}
						}

						// The POI search starts whether the server call succeeded or not, so POI
						// hits still appear after a server error.
						doSearchQuery(parkPosition);
					}

				});

	}

	private void doSearchQuery(String poi) {
		// Searches by keyword with no category, limited to the normalised city name from
		// getCurrentCityName.
		mPoiQuery = new PoiSearch.Query(poi, "", getCurrentCityName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名

		mPoiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		// Only the first page of up to 20 POIs is requested; no further pages are fetched.
		mPoiQuery.setPageNum(0);// 设置查第一页

		mPoiSearch = new PoiSearch(SearchPoiActivity.this, mPoiQuery);
		// The listener captures the current processing id so its reply can be ignored if the id
		// has moved on.
		mPoiSearch.setOnPoiSearchListener(new PoiSearchResponse(BaseActivity.sProcessingId));
		mPoiSearch.searchPOIAsyn();
	}

	public int getDistance(LatLonPoint lat) {
		double startLat = 30.264330;
		double startLng = 120.164759;
		if (MapAssistant.mCurrentLocation != null) {
			startLat = MapAssistant.mCurrentLocation.getLatitude();
			startLng = MapAssistant.mCurrentLocation.getLongitude();
			MapAssistant.mCurrentLocation.getCityCode();
		}
		LatLng startPoint = new LatLng(startLat, startLng);
		LatLng endPoint = new LatLng(lat.getLatitude(), lat.getLongitude());
		// Straight-line distance in metres from the current or fallback position, truncated to an
		// int.
		int distance = (int) AMapUtils.calculateLineDistance(startPoint, endPoint);

		return distance;
	}

	/**
	 * Used by the history adapter; the result adapter declares its own ViewHolder, which takes
	 * precedence inside it.
	 */
	private static class ViewHolder {
		TextView tv_name;
	}

	private View.OnClickListener onPoiItemClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The row's SearchParkDataInfo was attached under this tag in mPoiListAdapter.getView.
			SearchParkDataInfo poiItem = (SearchParkDataInfo) v.getTag(R.id.searchTag);
			saveHistorySearch(poiItem.Title);
			Intent intent = new Intent();
			// The whole row, server or POI, is serialised with Gson so the receiver gets
			// coordinates, title and counts together.
			intent.putExtra("fromSubsActivity",fromSubsActivity);
			intent.putExtra("searchpoi",gson.toJson(poiItem));
			intent.setAction("closeSubsActivity");
			sendBroadcast(intent);



			finishActivity();

		}
	};

	private View.OnClickListener onHistoryItemClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Setting the text fires the text watcher, so choosing a history entry immediately
			// searches for it.
			String poi = (String) v.getTag(R.id.secondTag);
			mEdtPointOfInterest.setText(poi);
			mEdtPointOfInterest.setSelection(poi.length());

		}
	};

	private BaseAdapter mPoiListAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Returns 0 for an empty list, so getView's empty-list branch is not reached through
			// the adapter.
			return (searchParkDataInfos != null && searchParkDataInfos.size() > 0) ? searchParkDataInfos.size()
					: 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			View mView = null;

			if (searchParkDataInfos == null || searchParkDataInfos.size() == 0) {
				mView = new View(getApplicationContext());
			} else {
				ViewHolder viewHolder;
				if (view == null) {
					viewHolder = new ViewHolder();
					mView = View.inflate(getApplicationContext(), R.layout.item_poi, null);
					viewHolder.tv_poi = (TextView) mView.findViewById(R.id.tv_poi);
					viewHolder.tv_distance = (TextView) mView.findViewById(R.id.tv_distance);
					viewHolder.tv_subsCount = (TextView) mView.findViewById(R.id.tv_subsCount);
					viewHolder.tv_isBook = (TextView) mView.findViewById(R.id.tv_isBook);
					viewHolder.tv_subDesc = (TextView) mView.findViewById(R.id.tv_subDesc);
					mView.setTag(viewHolder);
				} else {
					mView = view;
					viewHolder = (ViewHolder) view.getTag();
				}

				String busyDesc = searchParkDataInfos.get(i).busyDesc;
				String parkType = searchParkDataInfos.get(i).parkType;
				int berthCount = searchParkDataInfos.get(i).berthCount;
				int distance = searchParkDataInfos.get(i).distance;
				int bookableNum = searchParkDataInfos.get(i).bookableNum;
				int berthIdleCount = searchParkDataInfos.get(i).berthIdleCount;
				int isServer = searchParkDataInfos.get(i).isServer;//是否停车吧
				int isBookable = searchParkDataInfos.get(i).isBookable;

				// Server rows show capacity and status; POI rows (isServer = 0) hide all three
				// detail views with GONE.
				if (isServer == 1) {

					// A status text shows both total berths and status; without one, total berths
					// show only when above zero.
					if (StringUtils.isNotBlank(busyDesc)) {
						viewHolder.tv_subsCount.setVisibility(View.VISIBLE);
						viewHolder.tv_subDesc.setVisibility(View.VISIBLE);
						viewHolder.tv_subsCount.setText("总泊位：" + berthCount);
						viewHolder.tv_subDesc.setText("状态：" + busyDesc);
					} else {
						if (berthCount > 0) {
							viewHolder.tv_subsCount.setVisibility(View.VISIBLE);
							viewHolder.tv_subDesc.setVisibility(View.INVISIBLE);
							viewHolder.tv_subsCount.setText("总泊位：" + berthCount);
						} else {
							viewHolder.tv_subsCount.setVisibility(View.INVISIBLE);
							viewHolder.tv_subDesc.setVisibility(View.INVISIBLE);
						}
					}
					if (isBookable == 1) {

						// The bookable count shows only for bookable parks with berths and a
						// non-negative count; zero is shown as "0".
						if (berthCount > 0 && bookableNum >= 0) {
							viewHolder.tv_isBook.setVisibility(View.VISIBLE);
							viewHolder.tv_isBook.setText("可预约泊位：" + bookableNum);
						} else {
							viewHolder.tv_isBook.setVisibility(View.INVISIBLE);
						}

					} else {
						viewHolder.tv_isBook.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.tv_subsCount.setVisibility(View.GONE);
					viewHolder.tv_isBook.setVisibility(View.GONE);
					viewHolder.tv_subDesc.setVisibility(View.GONE);
				}

				if (distance >= 0) {
					viewHolder.tv_distance.setVisibility(View.VISIBLE);
					// Distances over 999 m are shown in km to one decimal: 1549 m gives
					// round(15.49) = 15, then 1.5 km; 999 m stays in metres.
					if (distance > 999) {
						double km = Math.round(distance / 100.0) / 10.0;
						viewHolder.tv_distance.setText("距离：" + km + "公里");
					} else {
						viewHolder.tv_distance.setText("距离：" + distance + "米");
					}
				} else {
					viewHolder.tv_distance.setVisibility(View.GONE);
				}

				viewHolder.tv_poi.setText(searchParkDataInfos.get(i).Title);
				mView.setOnClickListener(onPoiItemClicked);
				// Attached per bind so a recycled row always reports the park currently shown in
				// it.
				mView.setTag(R.id.searchTag, searchParkDataInfos.get(i));
				listView.setFooterDividersEnabled(true);
			}

			return mView;
		}

		class ViewHolder {
			TextView tv_poi;

			TextView tv_distance;

			TextView tv_subsCount;

			TextView tv_isBook;

			TextView tv_subDesc;

		}

	};
	private BaseAdapter mHistoryAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Two extra rows frame the entries: with 3 entries the count is 5, row 0 is the
			// header, rows 1 to 3 are entries and row 4 is the clear button.
			return (historyItems.mList != null && historyItems.mList.size() != 0) ? historyItems.mList.size() + 2 : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View mView = null;
			// Row 0 is a fresh header TextView each time, never recycled.
			if (i == 0) {
				if (historyItems.mList.size() == 0) {
					mView = new View(getApplicationContext());
				} else {
					TextView tv = new TextView(getApplicationContext());
					tv.setText("搜索历史记录");
					tv.setHeight(DensityUtil.dip2px(SearchPoiActivity.this, 40));
					tv.setTextColor(Color.parseColor("#999999"));
					tv.setBackgroundColor(Color.parseColor("#ffffff"));
					tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tv.setPadding(30, 0, 0, 0);
					mView = tv;
				}
			} else {
				ViewHolder holder;
				// The header row is a plain TextView built in code, and the clear row keeps its own
				// style and listener, so neither is reused for an entry row; both are inflated fresh.
				if (view == null || !(view instanceof LinearLayout) || view.getTag(R.id.secondTag) == null) {
					mView = View.inflate(getApplicationContext(), R.layout.item_history_search, null);
					holder = new ViewHolder();
					holder.tv_name = (TextView) mView.findViewById(R.id.tv_name);
					mView.setTag(holder);
				} else {
					mView = view;
					holder = (ViewHolder) mView.getTag();
				}
				// Entry rows map to mList index i - 1, and the entry text is stored under
				// secondTag so the click listener and the reuse check can read it.
				if (i < getCount() - 1) {
					String poi = historyItems.mList.get(i - 1);
					holder.tv_name.setText(poi);
					mView.setTag(R.id.secondTag, poi);
					mView.setOnClickListener(onHistoryItemClicked);
				} else if (i == getCount() - 1) {
					if (historyItems.mList.size() == 0) {
						mView = new View(getApplicationContext());
					} else {
						listView.setFooterDividersEnabled(false);
						mView.setTag(R.id.secondTag, null);
						holder.tv_name.setText("清除搜索记录");
						holder.tv_name.setGravity(Gravity.CENTER);
						holder.tv_name.setTextSize(15);
						holder.tv_name.setTextColor(Color.parseColor("#0097EF"));
						holder.tv_name.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clears the whole preferences file, then re-reads it so
								// historyItems falls back to the "{}" default before the list
								// refreshes.
								spHistory.edit().clear().commit();
								String json = spHistory.getString(HISTORY_JSON, "{}");
								historyItems = gson.fromJson(json, HistorySearchItem.class);
								mHistoryAdapter.notifyDataSetChanged();

							}
						});
					}

				}
			}
			return mView;
		}
	};

	/**
	 * Empty titles are ignored; otherwise the history is re-read from preferences, updated and
	 * written straight back.
	 */
	private void saveHistorySearch(String poi) {
		if (!TextUtils.isEmpty(poi)) {
			String json = spHistory.getString(HISTORY_JSON, "{}");
			historyItems = gson.fromJson(json, HistorySearchItem.class);
			// An existing entry is moved to the front rather than duplicated: [A, B, C] saving B
			// gives [B, A, C].
			if (historyItems.mList.contains(poi)) {
				int index = historyItems.mList.indexOf(poi);
				historyItems.mList.remove(index);
				historyItems.mList.add(0, poi);
			} else {
				// A full list drops its oldest (index 9) before inserting, so ten entries stay at
				// ten: [A..J] saving K gives [K, A..I].
				if (historyItems.mList.size() == 10) {
					historyItems.mList.remove(9);
					historyItems.mList.add(0, poi);
				} else {
					historyItems.mList.add(0, poi);
				}
			}
			json = gson.toJson(historyItems);
			// commit writes synchronously, so the next read in this class sees the update.
			spHistory.edit().putString(HISTORY_JSON, json).commit();
		}
	}

	private class PoiSearchResponse implements PoiSearch.OnPoiSearchListener {
		private long mProcessId = 0;

		public PoiSearchResponse(long processId) {
			mProcessId = processId;
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			dismissProgressDialog();
			// The dialog is closed before this check, so even a stale reply dismisses it.
			if (mProcessId != sProcessingId) {
				return;
			}

			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {
					// mPoiQuery is replaced on each search, so only the reply to the latest query
					// is appended and displayed.
					if (result.getQuery().equals(mPoiQuery)) {
						mPoiResult = result;
						List<PoiItem> poiItems = mPoiResult.getPois();
						List<SuggestionCity> suggestionCities = mPoiResult.getSearchSuggestionCitys();

						if (poiItems != null && poiItems.size() > 0) {

							for (int i = 0; i < poiItems.size(); i++) {
								SearchParkDataInfo mSearchDataInfo = new SearchParkDataInfo();
								mSearchDataInfo.Latitude = poiItems.get(i).getLatLonPoint().getLatitude();
								mSearchDataInfo.Longitude = poiItems.get(i).getLatLonPoint().getLongitude();
								mSearchDataInfo.Title = poiItems.get(i).getTitle();

								mSearchDataInfo.distance = getDistance(poiItems.get(i).getLatLonPoint());
								mSearchDataInfo.isServer = 0;
								searchParkDataInfos.add(mSearchDataInfo);

							}

						} else if (suggestionCities != null && suggestionCities.size() > 0) {

						} else {
							// The "no results" toast appears only if the server search also added
							// nothing.
							if (searchParkDataInfos.size() == 0) {
								ToastUtils.show(SearchPoiActivity.this, "无搜索结果");
							}
						}

						// Refreshes once after all POI rows are appended after any server rows.
						mPoiListAdapter.notifyDataSetChanged();
					}
				} else {
					if (searchParkDataInfos.size() == 0) {
						ToastUtils.show(SearchPoiActivity.this, "无搜索结果");
					}
				}
			} else if (rCode == 27) {
				// Non-zero codes only produce a toast; server rows already in the list stay but
				// the adapter is not refreshed here.
				ToastUtils.show(SearchPoiActivity.this, "网络异常");
			} else if (rCode == 32) {
				ToastUtils.show(SearchPoiActivity.this, "key错误");
			} else {
				ToastUtils.show(SearchPoiActivity.this, "其他错误：" + rCode);
			}
		}

	}

	public String getCurrentCityName() {
		// A null city name becomes empty, which the POI query receives as its city.
		String currentCityName = ParkService.instance().getCurrentCityName("");
		if (currentCityName == null) {
			currentCityName = "";
		} else {
			// Names containing either of two district names are replaced by one fixed district
			// name; any other name that contains "市区" has it replaced by "市".
			if (currentCityName.contains("临平") || currentCityName.contains("余杭")) {
				currentCityName = "余杭区";
			}
			if (currentCityName.contains("市区")) {
				currentCityName = currentCityName.replace("市区", "市");
			}
		}

		return currentCityName;
	}
}
