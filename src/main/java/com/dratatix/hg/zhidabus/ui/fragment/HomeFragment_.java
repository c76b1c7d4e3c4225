/*
 * Extends HomeFragment to supply its dependencies, look up its views, wire its clicks and move
 * some calls onto other threads. onCreate fills prefs, fc, lineDao and textViews12 before the
 * parent's onCreate runs. onCreateView inflates fragment_home only when the parent returns no
 * view. onViewCreated then fires the notifier, and onViewChanged binds fields, gathers the homeTxt
 * text views, attaches click listeners and finally calls afterViews. doUi is re-posted to the main
 * thread, getLineDetail and getLineDetailFromServer run the parent's logic on BackgroundExecutor,
 * and builder() creates instances with their arguments already attached.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.controller.FinderController_;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.ui.view.TextMarquree;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener that init_ registers, so onViewCreated can notify this fragment once
     * the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread calls doUi.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Holds the view returned from onCreateView; findViewById searches inside it and returns null
     * while it is unset, that is, before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registerOnViewChangedListener call inside
        // init_ lands here; the previous notifier is put back after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, fc, lineDao and textViews12 already exist when
        // HomeFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null :(contentView_).findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the parent the first chance to supply a view; fragment_home is inflated only when
        // the parent returns null, and attachToRoot is false because the fragment framework
        // attaches the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so any lookup after the view is torn down returns null instead of
        // searching a detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Depends on getActivity(), so init_ must run while the fragment is attached, as it does
        // from onCreate.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textViews12 = new ArrayList<TextView>();
        fc = FinderController_.getInstance_(getActivity());
        lineDao = LineDaoImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated; the notifier calls onViewChanged, which binds the
        // views and ends by calling afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_ .FragmentBuilder_ builder() {
        return new HomeFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cleared first because onViewChanged runs again for every new view hierarchy; without the
        // clear, a recreated view would add a second set of text views after the stale ones.
        textViews12 .clear();
        linearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout));
        message = ((TextMarquree) hasViews.internalFindViewById(R.id.message));
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            // homeTxt1 to homeTxt10 are added in that order, and any id missing from the layout is
            // skipped, so the list holds 0 to 10 entries; for example, if homeTxt3 is absent,
            // homeTxt4 moves to index 2.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt1));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt2));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt3));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt4));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt5));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt6));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt7));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt8));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt9));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.homeTxt10));
            if (view!= null) {
                textViews12 .add(view);
            }
        }
        {
            // Each action id below gets a listener only when its view is found, so a layout
            // without that id leaves the action unbound instead of throwing.
            View view = hasViews.internalFindViewById(R.id.setting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.setting();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.stationSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.stationSearch();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.myCollect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.myCollect();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.lineSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.lineSearch();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.around);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.around();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.feedback);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.feedback();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.lineComment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.lineComment();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.news);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.news();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.satification);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.satification();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.transfer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeFragment_ .this.transfer();
                    }

                });
            }
        }
        // Called last, so afterViews can rely on every field bound above and on textViews12
        // already being filled.
        afterViews();
    }

    @Override
    public void doUi(final List<DBLineModel> list) {
        // Posting makes doUi return at once; the parent's doUi runs later on the main thread,
        // after any work already queued there.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.doUi(list);
            }

        }
        );
    }

    @Override
    public void getLineDetailFromServer(final String uuid) {
        // Runs the parent's server request off the calling thread; the empty id and serial key and
        // the zero delay submit the task at once with no key to cancel it or to order it after
        // other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.getLineDetailFromServer(uuid);
                } catch (Throwable e) {
                    // Passes any throwable to the default uncaught handler, so the failure is
                    // reported as though it had been thrown on this worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getLineDetail(final String uuid) {
        // Uses the same background hop for the cache-first lookup, which may in turn call
        // getLineDetailFromServer and start a second task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.getLineDetail(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // args is the Bundle that the builder filled; it is set before the fragment is
            // returned, so it is in place before any lifecycle call.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and T is chosen by the caller, so a view of the wrong type at an
        // id fails as a ClassCastException at the caller's assignment, as it would in the casts in
        // onViewChanged.
        return (T) findViewById(id);
    }

}
