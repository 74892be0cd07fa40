/*
 * Runs a full-screen search dialog that shows a genre list until a text search replaces it with
 * results. Typing past two characters schedules an auto-search one second later, and it runs only
 * if the field still holds the same text; IME Done/Search and dropdown picks search at once.
 * search() checks the text length against the search_threshold resource and installs a new
 * SearchAdapter, which switches spinner and list through startDownload/endDownload.
 * onSearchResultsEmpty brings the genre list back with a no-results subtitle. The search text and
 * filter are static, so they outlive each instance; cancel and back clear the text, while opening
 * details keeps it.
 */
package com.cytetec.application.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.adapters.GenreSearchAdapter;
import com.cytetec.application.adapters.SearchAdapter;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.dialog.BaseDialogFragment;
import com.cytetec.application.viewmodel.SearchListViewModel;

import kotlin.Unit;

public class SearchFragment extends BaseDialogFragment implements SearchAdapter.SearchAdapterListener, DialogInterface.OnCancelListener {
    public static final int MAX_RESULTS_PER_CONTENT_TYPE = 4;
    /**
     * Static, so it survives recreation of the fragment; initSearchInputField puts it back into
     * the field, and cancel or back reset it to empty.
     */
    private static String mSearchText; //stores current search text
    /**
     * Set by searchAfterDelay and compared by searchIfTextUnchanged to tell whether the text
     * changed during the delay.
     */
    private static String mSearchTextCandidate; //stores entered text until auto-seach time elapsed
    /**
     * Bundle key under which onSaveInstanceState writes the filter's enum name.
     */
    private static final String SAVED_FILTER_TYPE = "SAVED_FILTER_TYPE";
    /**
     * Carries the delayed auto-search; onDestroy clears it so no search runs after teardown.
     */
    private final Handler mAutoSearchHandler = new Handler();
    private SearchListViewModel mSearchListViewModel;
    // ALL as default search behaviour
    private static FILTER_TYPES contentTypeFilter = FILTER_TYPES.ALL;
    private RecyclerView mSearchRecyclerView;
    /**
     * Set from the tablet check in onCreate; picks a span count of 2 or 1 for every grid built
     * here.
     */
    private boolean mIsTwoColumns;
    private AppCompatAutoCompleteTextView searchInputView;
    private View splashSpinnerView;
    private View clearTextButton;
    private View mSearchInputHolder;
    /**
     * Passed to each SearchAdapter to show the spinner and hide the list while results load.
     */
    private Runnable startDownload = new Runnable() {
        @Override
        public void run() {
            splashSpinnerView.setVisibility(View.VISIBLE);
            mSearchRecyclerView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Also passed to SearchAdapter; it installs a fresh GridLayoutManager so results drop any
     * SearchSpanSizeLookup that the genre list set up.
     */
    private Runnable endDownload = new Runnable() {
        @Override
        public void run() {
            // A download can finish after the view is destroyed.
            // Touching the views then is skipped.
            if (getView() == null) return;
            splashSpinnerView.setVisibility(View.INVISIBLE);
            mSearchRecyclerView.setVisibility(View.VISIBLE);
            mSearchRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), mIsTwoColumns ? 2 : 1));
            RecyclerView.Adapter adapter = mSearchRecyclerView.getAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /***
     * Auto-Search logic:
     * Check for changes in search text after AUTO SEARCH TIME elapsed */
    private Runnable searchIfTextUnchanged = new Runnable() {

        @Override
        public void run() {
            // The callback is posted with a delay, so the activity may be gone or finishing by the
            // time it runs.
            if (getActivity() == null || getActivity().isFinishing()) return;
            String searchQuery = searchInputView.getText().toString();
            // Guards against text changes that posted no new callback, e.g. typing "abc" schedules
            // a search, then deleting to "ab" within the second posts nothing (two characters), so
            // the run sees "ab" differ from "abc" and skips.
            if (mSearchTextCandidate.equalsIgnoreCase(searchQuery)) //candidate has not change: Search
            {
                // Passes false so the keyboard stays open while the user keeps typing.
                search(false);
            }
        }
    };

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = ((InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            if (inputMethodManager != null && searchInputView != null)
                inputMethodManager.hideSoftInputFromWindow(searchInputView.getWindowToken(), 0);
        }
    }

    /**************************************************************************/
    //                               ENUMS
    /**************************************************************************/
    private enum FILTER_TYPES {
        ALL,
        MOVIE,
        TV_SHOW
    }

    /**
     * Wires the text watcher, IME action, dropdown click, focus and clear button, and restores any
     * remembered search text.
     */
    private void initSearchInputField() {
        if(!TextUtils.isEmpty(mSearchText)) {
            // Delayed 500 ms and run only while visible; setText here fires the text watcher, so
            // restored text longer than two characters also schedules an auto-search.
            searchInputView.postDelayed(() -> {
                if(isVisible()) {
                    searchInputView.showDropDown();
                    searchInputView.setText(mSearchText.trim());
                    searchInputView.setSelection(searchInputView.getText().length());
                }
            }, 500);
            clearTextButton.setVisibility(View.VISIBLE);
        } else {
            clearTextButton.setVisibility(View.INVISIBLE);
        }

        searchInputView.setLongClickable(false);
        searchInputView.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                    // Auto-search needs more than two characters ("ab" does nothing, "abc"
                    // schedules), a limit separate from the search_threshold resource.
                    if (s.length() > 2)
                        searchAfterDelay();
                } else {
                    clearTextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*
                 * Left blank intentionally
                 * */
            }

            @Override
            public void afterTextChanged(Editable s) {
                /*
                 * Left blank intentionally
                 * */
            }
        });

        searchInputView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Done or Search runs a search that also closes the keyboard; returning true consumes
            // the action.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        searchInputView.setOnItemClickListener((adapterView, view, i, l) -> search());

        // Only gaining focus changes the holder background; losing focus leaves it as is.
        searchInputView.setOnFocusChangeListener((view, b) -> {
            if (b) {
                mSearchInputHolder.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.details_background_color, null));
            }
        });

        clearTextButton.setOnClickListener(v -> {
            // Empty text makes the watcher hide this button and schedule nothing, so a pending
            // auto-search then sees a mismatch and skips.
            searchInputView.setText("");
            searchInputView.requestFocus();
            if (getActivity() != null) {
                InputMethodManager inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(searchInputView, 0);
                }
            }
        });
    }

    private void populateGenreSearchFields() {
        populateGenreSearchFields(null);
    }

    private void search() {
        search(true);
    }

    /***
     * Launches a Auto-Search after a second if there is no change in the searchedText
     * */
    private void searchAfterDelay() {
        if (getActivity() == null) return;

        mSearchTextCandidate = searchInputView.getText().toString();

        //Remove all previous pending auto-searches, and allows the latest to be executed only.
        // ie: Hitting the same action 10 times does not produce 10 different auto-searches
        mAutoSearchHandler.removeCallbacksAndMessages(null);
        // The one-second delay is the pause that counts as the user having stopped typing.
        mAutoSearchHandler.postDelayed(searchIfTextUnchanged, 1000);
    }

    private void showKeyboard() {
        if (getActivity() == null) return;
        // toggleSoftInput flips the keyboard state rather than only showing it.
        InputMethodManager inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager != null && searchInputView != null)
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the input's window token is still valid, before the dialog goes
        // away.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Clears the remembered text so that the next opening starts empty.
        mSearchText = "";
        hideKeyboard();
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style with the app theme makes the dialog fill the screen like a page.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        // The view model is scoped to this fragment, so the genre list stays with this instance.
        mSearchListViewModel = new ViewModelProvider(this).get(SearchListViewModel.class);

        if(savedInstanceState != null && searchInputView != null) {
            searchInputView.dismissDropDown();
        }

        if(getContext() != null) {
            mIsTwoColumns = DeviceUtils.isTablet(getContext());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View searchFragmentView = inflater.inflate(R.layout.search_fragment, container, false);
        searchInputView = searchFragmentView.findViewById(R.id.search_input);
        // The dropdown threshold comes from the same resource that search() uses as its minimum
        // length.
        searchInputView.setThreshold(getResources().getInteger(R.integer.search_threshold));
        clearTextButton = searchFragmentView.findViewById(R.id.search_clear);
        splashSpinnerView = searchFragmentView.findViewById(R.id.search_progress);
        mSearchInputHolder = searchFragmentView.findViewById(R.id.search_input_holder);
        mSearchRecyclerView = searchFragmentView.findViewById(R.id.search_recyclerView);

        View searchBackView = searchFragmentView.findViewById(R.id.search_back);
        searchBackView.setOnClickListener(view -> {
            mSearchText = "";
            dismiss();
        });

        // Runs only after all view fields are bound, since both calls use them.
        initSearchInputField();
        populateGenreSearchFields();
        return searchFragmentView;
    }

    @Override
    public void onDestroy() {
        mAutoSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Closes search before details open; mSearchText is kept, so reopening restores the query.
     */
    @Override
    public void onDetailsWillOpen() {
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(SAVED_FILTER_TYPE, contentTypeFilter.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchResultsEmpty() {
        // Skipped unless resumed, so a late callback cannot swap the list while the fragment is
        // paused or off screen.
        if(!isResumed()) return;

        int searchResultsCount = 0;
        if(mSearchRecyclerView.getAdapter() != null) {
            searchResultsCount = mSearchRecyclerView.getAdapter().getItemCount();
        }

        // Only a truly empty adapter counts as no results; it is tracked and then the genre list
        // returns with the no-results subtitle.
        if(searchResultsCount == 0) {
            OmnitureUtils.trackSearchResults(mSearchText, false, true, "text");
            populateGenreSearchFields(getContext() != null ?
                    getContext().getString(R.string.search_no_results)
                    : null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus the input and show the keyboard only on first creation
        if (savedInstanceState == null) {
            searchInputView.requestFocus();
            showKeyboard();
        }
    }

    /**************************************************************************/
    //                              RECYCLER VIEW
    /**************************************************************************/

    private void populateGenreSearchFields(String searchSubtitle) {
        // Observed with the view lifecycle, so updates stop when the view is destroyed; each
        // update builds a new GenreSearchAdapter.
        mSearchListViewModel.getGenreList().observe(getViewLifecycleOwner(), genres -> {
            Context context = getContext();
            if (context == null) return;

            if(mSearchRecyclerView.getVisibility() != View.VISIBLE)  {
                mSearchRecyclerView.setVisibility(View.VISIBLE);
            }

            // A genre click is tracked, then 500 ms later the dialog closes and a ListFragment for
            // that releaseDate is pushed; Unit.INSTANCE satisfies the Kotlin callback type.
            GenreSearchAdapter genreSearchAdapter = new GenreSearchAdapter(context, mIsTwoColumns ? 2 : 1, searchSubtitle, genres, (searchQuery, title, releaseDate, position) -> {
                OmnitureUtils.trackSearchResultsClick(title, searchQuery, position);
                mSearchRecyclerView.postDelayed(() -> {
                    dismiss();
                    ListFragment listFragment = ListFragment.newInstance(releaseDate);
                    Navigation.showFragment((AppCompatActivity) getActivity(), listFragment, true, true);
                },500);

                return Unit.INSTANCE;
            });

            GridLayoutManager recycleViewLayoutManager = new GridLayoutManager(getContext(), mIsTwoColumns ? 2 : 1);

            // The custom span lookup applies only when a subtitle shows on a two-column layout,
            // e.g. after an empty search on a tablet.
            if (searchSubtitle != null && !searchSubtitle.isEmpty() && mIsTwoColumns) {
                recycleViewLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this));
            }

            mSearchRecyclerView.setLayoutManager(recycleViewLayoutManager);
            mSearchRecyclerView.setAdapter(genreSearchAdapter);
        });

        // Called after the observer is registered, so the loaded genres reach it.
        mSearchListViewModel.getGenreLists();
    }

    private void search(Boolean closeKeyboard) {
        if (getActivity() == null) return;
        searchInputView.dismissDropDown();

        // The field text is stored before validation, so even a rejected short text replaces the
        // remembered query.
        mSearchText = searchInputView.getText().toString();
        //check for text validity in length
        if (!TextUtils.isEmpty(mSearchText) && mSearchText.length() >= getResources().getInteger(R.integer.search_threshold)) {
            if (closeKeyboard) hideKeyboard();

            //issue an extra blank space if the text matches the character count required to proceed
            if (mSearchText.length() == getResources().getInteger(R.integer.search_threshold)) {
                // The padded text is what gets tracked, sent to SearchAdapter and stored;
                // initSearchInputField trims it when restoring.
                mSearchText += " ";
            }

            //track search event
            OmnitureUtils.trackSearchResults(mSearchText, false, false, "text");

            //Populate list
            mSearchRecyclerView.setVisibility(View.VISIBLE);

            //Start search
            SearchAdapter searchAdapter = new SearchAdapter(getActivity(), mSearchText, null, startDownload, endDownload, mIsTwoColumns);
            searchAdapter.setOnPreOpenDetailsListener(this);
            mSearchRecyclerView.setAdapter(searchAdapter);
        } else {
            //Not enough characters, show a toast.
            Toast.makeText(getActivity(), getString(R.string.minimum_search_characters, getResources().getInteger(R.integer.search_threshold)), Toast.LENGTH_SHORT).show();
        }
    }
}
