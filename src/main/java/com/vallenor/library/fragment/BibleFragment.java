/*
 * Shows one Bible chapter's text with previous and next buttons, plus a book and chapter label
 * placed in the activity toolbar that opens a slide-up index with two tabs: a list of books and a
 * grid of chapter numbers. Every chapter change goes through loadChapter, which cancels any
 * unfinished ChapterLoaderAsyncTask and starts a new one. The task loads the area and the chapter
 * off the main thread, then calls setChapter, which fills the labels and text and builds the index
 * pager. The nested adapters hold weak references to the fragment and read or write its book,
 * chaptersAdapter and chaptersRecyclerView fields, so they share its state. The bibleIndexOpen
 * flag controls both Back handling and which menu items are visible.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.databinding.BibleBinding;
import com.vallenor.library.externalapps.YouVersionBibleApp;
import com.vallenor.library.model.BibleBook;
import com.vallenor.library.model.BibleChapter;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BibleFragment extends AbstractChurchFragment<BibleArea, AbstractChurchActivity> implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = BibleFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	private BibleBinding binding;
	private View toolBarView;
	private TextView bookView;
	private TextView chapterView;
	/**
	 * Layout params used when this fragment's toolbar view is added to the activity toolbar; the
	 * view is centred vertically.
	 */
	private RelativeLayout.LayoutParams toolBarViewLayoutParams;

	private BooksChaptersPagerAdapter indexPagerAdapter;
	private ChaptersRecyclerViewAdapter chaptersAdapter;
	private RecyclerView chaptersRecyclerView;

	private BibleChapter chapter;
	private BibleBook book;
	/**
	 * Set to true at once in openBibleIndex, but cleared only when the slide-out animation ends,
	 * so the index still counts as open while it animates away.
	 */
	private boolean bibleIndexOpen = false;
	/**
	 * The most recently started loader; loadChapter cancels it before replacing it if it has not
	 * finished.
	 */
	private ChapterLoaderAsyncTask mLoaderTask;

	/**
	 * Gives every item the same offset on all four sides, so two neighbouring cells end up twice
	 * the offset apart.
	 */
	private static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

		private int mItemOffset;

		public ItemOffsetDecoration(int itemOffset) {
			mItemOffset = itemOffset;
		}

		/**
		 * Resolves a dimension resource to whole pixels before using it as the offset.
		 */
		public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
			this(context.getResources().getDimensionPixelSize(itemOffsetId));
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Replaces whatever the base call put into outRect.
			outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
		}
	}

	/**
	 * Chapter grid for the fragment's current book: the item count comes from the fragment's book,
	 * while the highlighted cell comes from this adapter's own chapter field.
	 */
	private static class ChaptersRecyclerViewAdapter extends RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder> {
		private WeakReference<AbstractChurchActivity> activityRef;
		private WeakReference<BibleFragment> fragmentRef;
		private LayoutInflater mInflater;
		private BibleChapter chapter;

		// data is passed into the constructor
		public ChaptersRecyclerViewAdapter(AbstractChurchActivity activity, BibleFragment bibleFragment, BibleChapter chapter) {
			activityRef = new WeakReference<>(activity);
			fragmentRef = new WeakReference<>(bibleFragment);
			this.mInflater = LayoutInflater.from(activity);
			this.chapter = chapter;
		}

		// inflates the row layout from xml when needed
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.listitem_bible_chapter, parent, false);
			return new ViewHolder(view);
		}

		// binds the data to the view holder
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// Positions start at 0 and chapter numbers start at 1, so position 4 shows "5" and
			// carries chapterId 5; it is selected when the chapter's id is 5.
			holder.chapterButton.setText(position + 1 + "");
			holder.chapterId = position + 1;
			holder.chapterButton.setSelected(position == chapter.getId() - 1);
		}

		/**
		 * Does not refresh the grid itself; the caller must call notifyDataSetChanged, as
		 * onPostExecute does.
		 */
		public void setChapter(BibleChapter newChapter) {
			this.chapter = newChapter;
		}

		// total number of rows
		@Override
		public int getItemCount() {
			BibleFragment thisFragment = this.fragmentRef.get();
			// Once the fragment is gone, the count is 0, so the grid shows nothing instead of
			// reading a dead fragment's book.
			if (AbstractFragment.isLiveFragment(thisFragment)) {
				return thisFragment.book.getNumberOfChapters();
			}
			return 0;
		}

		// stores and recycles views as they are scrolled off screen
		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private Button chapterButton;
			private int chapterId;

			public ViewHolder(View itemView) {
				super(itemView);
				itemView.setClickable(true);
				itemView.setOnClickListener(this);
				chapterButton = (Button) itemView;
			}

			@Override
			public void onClick(View view) {
				BibleFragment thisFragment = fragmentRef.get();
				if (AbstractFragment.isLiveFragment(thisFragment)) {
					// Passes the 1-based chapter number to the fragment, which loads that chapter
					// of its current book.
					thisFragment.onChapterClick(this.chapterId);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			BibleFragment thisFragment = this.fragmentRef.get();
			// Builds the id as book order times 1000 plus position; for example, order 43 and
			// position 2 give 43002. Ids stay distinct while a book has fewer than 1000 chapters.
			return thisFragment.book.getOrder() * 1000 + position;
		}
	}

	/**
	 * Pager with two pages: page 0 is the books list and page 1 is the chapters grid. The book and
	 * chapter are fixed when it is built, and setupViewPager builds a new one only after onPause
	 * has cleared the old one.
	 */
	private static class BooksChaptersPagerAdapter extends PagerAdapter {
		private WeakReference<AbstractChurchActivity> activityRef;
		private WeakReference<BibleFragment> fragmentRef;
		private BibleChapter chapter;
		private BibleBook book;

		// data is passed into the constructor
		public BooksChaptersPagerAdapter(AbstractChurchActivity activity, BibleFragment bibleFragment, BibleChapter chapter, BibleBook book) {
			activityRef = new WeakReference<>(activity);
			fragmentRef = new WeakReference<>(bibleFragment);

			this.chapter = chapter;
			this.book = book;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			AbstractChurchActivity thisActivity = activityRef.get();
			BibleFragment thisFragment = fragmentRef.get();
			// If the activity or fragment is no longer live, no page is created.
			if (!AbstractFragment.isLiveFragment(thisActivity, thisFragment)) {
				return null;
			}
			if (position == 0) {
				// Books tab
				ListView lv = new ListView(thisActivity);
				lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				List<String> bookTitles = new ArrayList<>();
				for (BibleBook b : thisFragment.getArea().getEntries()) {
					bookTitles.add(b.getTitle());
				}
				// The titles follow the order of the area's entries, so a list position maps
				// directly to an index in getEntries.
				ArrayAdapter<String> adapter = new ArrayAdapter<>(thisActivity, R.layout.listitem_bible_book, android.R.id.text1, bookTitles.toArray(new String[0]));
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(thisFragment);

				// Scrolls the list to the current book; if the book is not among the entries,
				// indexOf gives -1.
				lv.setSelection(thisFragment.getArea().getEntries().indexOf(book));

				container.addView(lv);
				return lv;
			} else {
				// Chapters tab
				thisFragment.chaptersRecyclerView = new RecyclerView(thisActivity);
				// Chapter numbers are laid out five to a row.
				int numberOfColumns = 5;
				thisFragment.chaptersRecyclerView.setLayoutManager(new GridLayoutManager(thisActivity, numberOfColumns));
				thisFragment.chaptersRecyclerView.setClipToPadding(false);
				int spacingInPixels = (int) LibApplication.dipToPixels(1);
				thisFragment.chaptersRecyclerView.addItemDecoration(new ItemOffsetDecoration(spacingInPixels));
				thisFragment.chaptersRecyclerView.setBackgroundColor(ContextCompat.getColor(thisActivity, R.color.tabBarBackgroundColor));
				thisFragment.chaptersAdapter = new ChaptersRecyclerViewAdapter(thisActivity, thisFragment, chapter);
				thisFragment.chaptersRecyclerView.setAdapter(thisFragment.chaptersAdapter);
				container.addView(thisFragment.chaptersRecyclerView);
				return thisFragment.chaptersRecyclerView;
			}
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			// Each page object is the view itself, so the pager matches pages by identity.
			return view == object;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			AbstractChurchActivity thisActivity = activityRef.get();
			BibleFragment thisFragment = fragmentRef.get();
			if (!AbstractFragment.isLiveFragment(thisActivity, thisFragment)) {
				return null;
			}
			return thisActivity.getString(position == 0 ? R.string.bible_books : R.string.bible_chapters);
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Does nothing when the index is closed. The view is made INVISIBLE rather than GONE, and the
	 * menu is rebuilt only after the animation ends, so that onPrepareOptionsMenu sees the cleared
	 * flag.
	 */
	private void closeBibleIndex() {
		if (bibleIndexOpen) {
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					binding.bibleIndex.setVisibility(View.INVISIBLE);
					bibleIndexOpen = false;
					activity.supportInvalidateOptionsMenu();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			binding.bibleIndex.startAnimation(anim);
		}
	}

	/**
	 * Loads a chapter in the background. When it is built without a chapter, it picks the book and
	 * chapter from the fragment arguments instead.
	 */
	private static class ChapterLoaderAsyncTask extends AsyncTask<Void, Void, BibleChapter> {
		private BibleChapter chapter = null;
		private final WeakReference<BibleFragment> fragmentRef;

		public ChapterLoaderAsyncTask(BibleFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		public ChapterLoaderAsyncTask(BibleFragment fragment, BibleChapter chapter) {
			this.fragmentRef = new WeakReference<>(fragment);
			this.chapter = chapter;
		}

		@Override
		protected BibleChapter doInBackground(Void... voids) {
			try {
				BibleFragment thisFragment = fragmentRef.get();
				if (!AbstractFragment.isLiveFragment(thisFragment)) {
					return null;
				}
				// The area entries are loaded on first use; any later run skips this step.
				if (!thisFragment.getArea().isLoaded()) {
					thisFragment.getArea().loadEntries();
				}
				// Checked again because loading the entries can take a while, and the fragment may
				// be gone by then.
				if (!AbstractFragment.isLiveFragment(thisFragment)) {
					return null;
				}
				if (chapter == null) {
					Bundle args = thisFragment.getArguments();
					// If the arguments have no book id, the book "John" is used; the index default
					// of -1 means absent and becomes chapter 1. If the book id is not found,
					// chapter stays null and the task returns null.
					String bookId = args.getString("com.vallenor.XTRA_ENTRY_ID");
					if (bookId == null)
						bookId = "John";
					int chapterIndex = args.getInt("com.vallenor.XTRA_ENTRY_INDEX", -1);
					if (chapterIndex == -1)
						chapterIndex = 1;
					BibleBook book = thisFragment.getArea().getEntryById(bookId);
					if (book != null) {
						chapter = book.getChapter(chapterIndex);
					}
				}
				// The chapter text is fetched only if the chapter is not already loaded.
				if (chapter != null && !chapter.isLoaded()) {
					chapter.loadFromServer(false);
				}
				return chapter;
			} catch (Exception e) {
				Log.w(TAG, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(BibleChapter c) {
			BibleFragment thisFragment = fragmentRef.get();
			if (!AbstractFragment.isLiveFragment(thisFragment)) {
				return;
			}
			// The spinner is hidden whether or not a chapter came back.
			thisFragment.binding.waitSpinnerProgressBar.setVisibility(View.GONE);
			if (c != null) {
				thisFragment.setChapter(c);
				// chaptersAdapter stays null until the pager has created the chapters page.
				if (thisFragment.chaptersAdapter != null) {
					thisFragment.chaptersAdapter.setChapter(c);
					thisFragment.chaptersAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			BibleFragment thisFragment = fragmentRef.get();
			if (!AbstractFragment.isLiveFragment(thisFragment)) {
				return;
			}
			thisFragment.binding.waitSpinnerProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BibleFragment thisFragment = fragmentRef.get();
			if (!AbstractFragment.isLiveFragment(thisFragment)) {
				return;
			}
			// The spinner is shown on the main thread before the background work starts.
			thisFragment.binding.waitSpinnerProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancelling the unfinished task first means its onPostExecute never runs, so an older result
	 * cannot overwrite a newer one. A null chapter means the chapter is taken from the arguments.
	 */
	private void loadChapter(BibleChapter newChapter) {
		try {
			if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoaderTask.cancel(true);
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		if (newChapter != null) {
			mLoaderTask = new ChapterLoaderAsyncTask(this, newChapter);
		} else {
			mLoaderTask = new ChapterLoaderAsyncTask(this);
		}
		mLoaderTask.execute();
	}

	public static BibleFragment newInstance(Bundle args) {
		BibleFragment fragment = new BibleFragment();
		fragment.setArguments(args);
		// The fragment contributes the Bible menu, which onCreateOptionsMenu inflates.
		fragment.setDefaultHasOptionsMenu(true);
		return fragment;
	}

	private void openBibleIndex() {
		// The index opens only once a chapter has been loaded; until then the user sees a loading
		// warning. Each time it opens, it starts on the Books tab.
		if (chapter != null) {
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
			binding.bibleIndex.setVisibility(View.VISIBLE);
			binding.bibleIndex.startAnimation(anim);
			bibleIndexOpen = true;
			binding.tabs.getTabAt(0).select();
			activity.supportInvalidateOptionsMenu();
		} else {
			activity.warningToast(R.string.bible_loading);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		// The adapter is built only when none exists, so it captures the book and chapter current
		// at that moment; later chapter changes reach the grid through chaptersAdapter.
		if (indexPagerAdapter == null) {
			indexPagerAdapter = new BooksChaptersPagerAdapter(activity, this, this.chapter, this.book);
			viewPager.setAdapter(indexPagerAdapter);

			if (chaptersAdapter != null)
				chaptersAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true to consume Back while the index is open, closing it instead of leaving the
		// screen.
		if (bibleIndexOpen) {
			closeBibleIndex();
			return true;
		} else {
			return false;
		}
	}

	public void onChapterClick(int chapterId) {
		// chapterId is 1-based. The field is set before the load starts, so prev and next work
		// from the new chapter while it loads; setChapter later stores the loaded instance.
		this.chapter = book.getChapter(chapterId);
		loadChapter(this.chapter);
		chaptersAdapter.notifyDataSetChanged();
		closeBibleIndex();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Tapping the toolbar label opens the index; every other click is treated as previous or
		// next.
		if (view.getId() == R.id.bibleBookChapter) {
			openBibleIndex();
			return;
		}
		// Previous and next do nothing until a chapter is present.
		if (chapter != null) {
			BibleBook oBook;
			if (view.getId() == R.id.prev) {
				// At a book's first chapter, going back moves to the last chapter of the previous
				// book. From the first chapter of a book with no previous book, it wraps to the
				// last chapter of the book with the highest order.
				if (!chapter.isFirst()) {
					loadChapter(chapter.getPrevious());
				} else {
					oBook = this.book.getPrevious();

					if (oBook == null) {
						oBook = getArea().getBookByOrder(getArea().getMaxOrder());
					}
					int lastChapter = oBook.getNumberOfChapters();
					loadChapter(oBook.getChapter(lastChapter));
				}
			} else if (view.getId() == R.id.next) {
				if (!chapter.isLast()) {
					loadChapter(chapter.getNext());
				} else {
					// At a book's last chapter, going forward moves to chapter 1 of the next book;
					// after the last book it wraps to chapter 1 of the book with order 1.
					oBook = this.book.getNext();
					if (oBook == null) {
						oBook = getArea().getBookByOrder(1);
					}
					loadChapter(oBook.getChapter(1));
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_bible, menu);
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = BibleBinding.inflate(inflater, container, false);

		// The toolbar view is created here but attached to the activity only in onResume or
		// onHiddenChanged.
		toolBarView = inflater.inflate(R.layout.toolbar_bible, container, false);
		toolBarViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolBarViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		LinearLayout bibleBookChapter = toolBarView.findViewById(R.id.bibleBookChapter);
		bibleBookChapter.setOnClickListener(this);
		// The label background and divider are tinted with the church's nav-bar complementary
		// colour so they stay readable on the toolbar.
		bibleBookChapter.getBackground().setColorFilter(church.getNavBarComplementaryColorFilter());
		bibleBookChapter.getDividerDrawable().setColorFilter(church.getNavBarComplementaryColorFilter());

		bookView = toolBarView.findViewById(R.id.book);
		chapterView = toolBarView.findViewById(R.id.chapter);
		bookView.setTextColor(church.getNavBarComplementaryColor());
		chapterView.setTextColor(church.getNavBarComplementaryColor());

		FloatingActionButton prev = binding.prev;
		prev.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
		prev.setColorFilter(church.getThemeComplementaryColorFilter());
		prev.setOnClickListener(this);

		FloatingActionButton next = binding.next;
		next.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
		next.setColorFilter(church.getThemeComplementaryColorFilter());
		next.setOnClickListener(this);

		// Starts the first load from the arguments; the pager adapter is attached later, when
		// setChapter runs.
		loadChapter(null);

		binding.tabs.setupWithViewPager(binding.viewpager);
		binding.tabs.setBackgroundColor(ContextCompat.getColor(application, R.color.tabBarBackgroundColor));
		// Tab text is white on a dark tab bar and black otherwise, and selected and unselected
		// tabs use the same colour.
		int tabTextColor = ColorUtil.isDarkColor(ContextCompat.getColor(application, R.color.tabBarBackgroundColor)) ? Color.WHITE : Color.BLACK;
		binding.tabs.setTabTextColors(tabTextColor, tabTextColor);
		binding.tabs.setSelectedTabIndicatorColor(church.getThemeColor());

		return binding.getRoot();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The toolbar view is attached when the fragment is shown and detached when it is hidden;
		// the parent check stops it from being added twice.
		if (!hidden && getUserVisibleHint()) {
			if (toolBarView.getParent() == null && !isDetached()) {
				activity.addToolbarViews(toolBarView, toolBarViewLayoutParams);
			}
			activity.showToolbarViews();
		} else if (toolBarView.getParent() != null) {
			((ViewGroup) toolBarView.getParent()).removeView(toolBarView);
		}
	}

	/* (non-Javadoc)
	* @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	*/
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
		// Picking a book jumps to its chapter 1 and switches to the Chapters tab, while the index
		// stays open.
		book = getArea().getEntries().get(position);
		chapter = book.getChapter(1);
		loadChapter(chapter);

		binding.tabs.getTabAt(1).select();
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_bible_youversion) {
			// Before opening the YouVersion app, the user confirms in a dialog; Cancel just closes
			// it.
			activity.showDialog(new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_youversion_title)
				.setMessage(R.string.dialog_youversion_content)
				.setPositiveButton(R.string.dialog_youversion_open, (dialog, which) -> YouVersionBibleApp.openYouVersionApp(activity))
				.setNegativeButton(R.string.cancel, null));
			return true;
		} else if (item.getItemId() == R.id.menu_bible_index_close) {
			closeBibleIndex();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/* (non-Javadoc)
	* @see androidx.fragment.app.Fragment#onPause()
	*/
	@Override
	public void onPause() {
		super.onPause();

		// The toolbar view is detached so another screen's toolbar does not keep it.
		if (toolBarView.getParent() != null) {
			((ViewGroup) toolBarView.getParent()).removeView(toolBarView);
		}

		// Dropping the adapter makes the next setChapter build a fresh pager holding the current
		// book and chapter.
		indexPagerAdapter = null;
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// While the index is open, only the close item shows; otherwise only the YouVersion item
		// shows.
		menu.findItem(R.id.menu_bible_youversion).setVisible(!bibleIndexOpen);
		menu.findItem(R.id.menu_bible_index_close).setVisible(bibleIndexOpen);
		super.onPrepareOptionsMenu(menu);
	}

	/* (non-Javadoc)
	* @see androidx.fragment.app.Fragment#onResume()
	*/
	@Override
	public void onResume() {
		super.onResume();

		// Reattaches the toolbar view unless the fragment is hidden or the view is already
		// attached.
		if (!isHidden() && toolBarView.getParent() == null) {
			activity.addToolbarViews(toolBarView, toolBarViewLayoutParams);
		}
		activity.showToolbarViews();
		activity.invalidateOptionsMenu();
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Logs a visit to this area each time the fragment starts.
		Stats.logArea(church, area);
	}

	/**
	 * Updates the labels, takes the book from the chapter, scrolls to the top and shows the
	 * chapter HTML followed by the disclaimer. A null chapter leaves the views as they are, but
	 * the pager is still set up.
	 */
	public void setChapter(BibleChapter aChapter) {
		this.chapter = aChapter;
		if (chapter != null) {
			this.chapterView.setText(chapter.getTitle().trim());
			this.book = chapter.getBook();
			if (this.book != null)
				this.bookView.setText(this.book.getTitle().trim());
			binding.scroll.scrollTo(0, 0);
			binding.content.setText(Utils.fromHtml(chapter.getWordAsHTML() + getString(R.string.bible_disclaimer)));
		}
		setupViewPager(binding.viewpager);
	}
}
