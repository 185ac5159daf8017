/*
 * Shows the course list in a two-column grid and filters it by a group the user picks from a
 * dropdown popup under the title. initContent fetches the courses from the server. groupCourses
 * splits them into gradeNames and gradeCourses: the tag adapter in the popup shows the names, and
 * the course adapter shows the chosen group. The chosen group index is saved in shared preferences
 * and applied again on each load. A local broadcast marks the bought-course list as stale, and
 * onResume fetches and regroups the courses when that mark is set.
 */
package com.edu.qgclient.learn.kanke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.kanke.adapter.CoursePortraitAdapter;
import com.edu.qgclient.learn.kanke.adapter.TagAdapter;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.Course;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.edu.qgclient.publics.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PortraitKanKeMainActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView courseRecycler;
	private RecyclerView popupList;
	private MyPopupWindow popupWindow;
	private CoursePortraitAdapter courseAdapter;
	private TagAdapter gradeAdapter;

	/**
	 * Index into gradeCourses of the group shown in the grid. It starts from the saved preference
	 * and changes on each accepted tag click.
	 */
	private int lastGradeIndex = 0;

	private List<String> gradeNames = new ArrayList<>();
	/**
	 * gradeNames has four fixed labels in front, while this list has two combined groups (all,
	 * then bought) in front of the per-grade lists. Tag positions and group indexes are therefore
	 * offset from each other.
	 */
	private List<List<CourseEntity>> gradeCourses = new ArrayList<>();

	/**
	 * The up arrow shows while the popup is open and the down arrow while it is closed.
	 */
	private Drawable arrowUpDrawable, arrowDownDrawable;
	private ImageView historyIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portrait_kan_ke_main);

		// initTitleBar must run first because readIntentType writes to titleView. initPopup must
		// run before initContent, which attaches adapters to the two recycler views that initPopup
		// creates.
		initTitleBar();
		readIntentType();
		initPopup();
		initContent();
	}

	/**
	 * Set by buyUpdateReceiver, then read and cleared in onResume.
	 */
	private boolean buyListUpdated = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (buyListUpdated) {
			showLoading("");
			// Cleared before the request, so a broadcast that arrives during the fetch sets it
			// again and causes another reload on the next resume.
			buyListUpdated = false;
			ServerApi.getInstance().getAllCourse(PortraitKanKeMainActivity.this, new JsonResponseCallback<Course>(this) {
				@Override
				public void onSuccess(Course data) {
					onCourseLoaded(data);
				}

				public void onCourseLoaded(Course list) {
					// Regrouping also applies lastGradeIndex to the course grid again. The title
					// text and the selected tag stay as they were.
					groupCourses(list.getList());
					gradeAdapter.setTags(gradeNames);
				}

				@Override
				public void finishLoading() {
					super.finishLoading();
					// Closes the loading dialog that showLoading opened above.
					PortraitKanKeMainActivity.this.dismissDialog();
				}
			});
		}
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_textview);
		leftView = (TextView) findViewById(R.id.left_textview);
		// setCompoundDrawables needs bounds on the drawable, so the back icon gets them here. The
		// arrows go through setCompoundDrawablesWithIntrinsicBounds, which sets the bounds itself.
		Drawable backDrawable = getResources().getDrawable(
				R.drawable.selector_back_black_bg);
		backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(),
				backDrawable.getMinimumHeight());
		arrowUpDrawable = getResources().getDrawable(
				R.drawable.ic_navigation_up);
		arrowDownDrawable = getResources().getDrawable(
				R.drawable.ic_navigation_down);
		titleView.setOnClickListener(this);
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				arrowDownDrawable, null);
		leftView.setText(getString(R.string.return_home));
		leftView.setCompoundDrawables(backDrawable, null, null, null);
		leftView.setOnClickListener(this);

		historyIcon = (ImageView) findViewById(R.id.iv_history);
		historyIcon.setOnClickListener(this);
	}

	private void initPopup() {
		courseRecycler = (RecyclerView) findViewById(R.id.recycler);
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		courseRecycler.setLayoutManager(manager);

		// Inflated without a parent because it becomes the popup's content view rather than part
		// of this layout.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_layout_kanke, null);

		popupWindow = new MyPopupWindow(popView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Tapping the full-screen backdrop around the list closes the popup through onClick.
		popView.findViewById(R.id.popup_background).setOnClickListener(this);
		popupList = (RecyclerView) popView.findViewById(R.id.rv_list);

		GridLayoutManager m = new GridLayoutManager(this, 4);
		popupList.setLayoutManager(m);
		// Tags of view type 1 take one of the four columns. Every other view type fills the whole
		// row.
		m.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (gradeAdapter.getItemViewType(position) == 1) {
					return 1;
				} else {
					return 4;
				}
			}
		});
	}

	private void readIntentType() {
		String tp = getIntent().getStringExtra("MAIN_KEY_TYPE");
		if (tp != null) {
			titleView.setText(String.format(getString(R.string.qingguo_course_suffix), tp));
		}

		// Restores the group index saved on the last tag click. groupCourses falls back to group 0
		// when it is out of range.
		lastGradeIndex = SharedPrefsUtil.getInt2(this, "lastcoursevisit", "kanke");
	}

	private void initContent() {
		// Registered before the first fetch and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(buyUpdateReceiver, new IntentFilter("updateBuyCourseList"));

		courseAdapter = new CoursePortraitAdapter(this);
		courseAdapter.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				CourseEntity ce = courseAdapter.getItem(position);
				if (ce == null) return;
				startActivity(new Intent(PortraitKanKeMainActivity.this, KanKeLessonListActivity.class).putExtra("data", ce));
			}
		});
		courseRecycler.setAdapter(courseAdapter);

		gradeAdapter = new TagAdapter(this);
		gradeAdapter.setOnTagClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Map the tag position to a course group, skipping the header tags
				int gradePosition;
				// Worked mapping: tag position 1 gives group 0 (all courses) and position 2 gives
				// group 1 (bought). Position 4, the first grade tag after the four fixed labels,
				// gives 4 - 3 + 1 = 2, the first per-grade list.
				if (position > 3) {
					gradePosition = position - 3 + 1;
				} else {
					gradePosition = position - 1;
				}

				// Stored before the range check, so the index is kept even when no such group
				// exists. groupCourses falls back to group 0 for it on the next load.
				SharedPrefsUtil.putInt(PortraitKanKeMainActivity.this, "lastcoursevisit", gradePosition, "kanke");

				if (gradeCourses == null || gradeCourses.size() <= gradePosition) {
					return;
				}

				lastGradeIndex = gradePosition;
				courseAdapter.setCourses(gradeCourses.get(gradePosition));
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// The popup has just closed, so the title takes the selected tag's text and the
				// arrow goes back to down.
				titleView.setText(gradeAdapter.getSelectedTag());
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
			}
		});
		popupList.setAdapter(gradeAdapter);

		// First load. It starts only after courseAdapter exists, because groupCourses writes to
		// that adapter.
		ServerApi.getInstance().getAllCourse(PortraitKanKeMainActivity.this, new JsonResponseCallback<Course>(this) {
			@Override
			public void onSuccess(Course data) {
				onCourseLoaded(data);
			}

			public void onCourseLoaded(Course list) {
				groupCourses(list.getList());
				gradeAdapter.setTags(gradeNames);
				// Unlike the reload in onResume, this load also selects the saved tag and puts its
				// text in the title.
				titleView.setText(gradeAdapter.selectTag(lastGradeIndex));
			}

			@Override
			public void finishLoading() {
				super.finishLoading();
			}
		});
	}

	/**
	 * Rebuilds both lists from scratch. Grades keep the order in which they first appear, and a
	 * course with status "2" also joins the bought group. Example: A(grade X), B(grade Y, status
	 * 2) and C(grade X) give gradeCourses [[A,C,B], [B], [A,C], [B]].
	 */
	private void groupCourses(List<CourseEntity> list) {
		gradeCourses.clear();
		gradeNames.clear();
		List<CourseEntity> allCourses = new ArrayList<>();
		List<CourseEntity> hasBuyCourses = new ArrayList<>();
		for (CourseEntity entity : list) {
			String gradeName = entity.getGradeName();
			int index = gradeNames.indexOf(gradeName);
			if (-1 == index) {
				gradeNames.add(gradeName);
				List<CourseEntity> courses = new ArrayList<>();
				courses.add(entity);
				gradeCourses.add(courses);
			} else {
				gradeCourses.get(index).add(entity);
			}
			String status = entity.getStatus();
			if ("2".equals(status)) {
				hasBuyCourses.add(entity);
			}
		}

		// The all group follows grade order, not the order the server sent.
		for (List<CourseEntity> grade : gradeCourses) {
			allCourses.addAll(grade);
		}
		// Inserting bought first and then all at index 0 leaves all at index 0 and bought at index
		// 1.
		gradeCourses.add(0, hasBuyCourses);
		gradeCourses.add(0, allCourses);

		// Each insert goes to the front, so the four fixed labels end up in reverse order of these
		// calls. The tag click handler offsets positions by these labels.
		gradeNames.add(0, "年级");
		gradeNames.add(0, "我的课程");
		gradeNames.add(0, "全部课程");
		gradeNames.add(0, "课程");

		// A negative or out-of-range saved index falls back to the all group. courseAdapter must
		// already exist here.
		courseAdapter.setCourses(gradeCourses.get(lastGradeIndex < 0 || lastGradeIndex >= gradeCourses.size() ? 0 : lastGradeIndex));
	}

	/**
	 * Only marks the list as stale. The fetch waits until this screen next runs onResume.
	 */
	private BroadcastReceiver buyUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新已购课程列表
			buyListUpdated = true;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(buyUpdateReceiver);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.title_textview) {

			// Toggles the popup and keeps the arrow in step with its state.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
			} else {
				// Anchored directly below the title view.
				popupWindow.showAsDropDown(findViewById(R.id.title_textview));
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
			}

		} else if (id == R.id.left_textview) {

			finish();

		} else if (id == R.id.popup_background) {

			popupWindow.dismiss();
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);

		} else if (id == R.id.iv_history) {

			startActivity(new Intent(this, KanKeHistoryListActivity.class));
		}
	}
}
