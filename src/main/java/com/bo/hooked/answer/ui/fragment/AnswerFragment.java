/*
 * Shows the exam screen as a single RecyclerView: an optional banner row followed by one row per
 * session. The presenter loads data on every resume, and again when the fragment becomes visible
 * after a resume; it then calls showAnswerInfo, which rebuilds the cell list. Each session row
 * shows its start time as HH:mm and enables its start button only once that time has passed.
 * Tapping the button opens the session's target URL through the router.
 */
package com.bo.hooked.answer.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.answer.R;
import com.bo.hooked.answer.api.bean.AnswerInfoBean;
import com.bo.hooked.answer.api.bean.AnswerSessionBean;
import com.bo.hooked.answer.view.IAnswerView;
import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter.BindableItem;
import app.adapter.Item;
import app.adapter.ItemBinder;

import app.navigation.Router;

import presenter.AnswerPresenter;

public class AnswerFragment extends BaseFragment<AnswerPresenter> implements IAnswerView {
    /**
     * Set by onResume and cleared by onVisible, so onVisible reloads only when a resume has
     * happened since it last ran.
     */
    private boolean resumed = false;

    private RecyclerView recyclerView;
    private CellAdapter cellAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.answer_fragment_index;
    }

    @Override
    protected void initView(View view) {
        initRecyclerView();
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss timestamp to HH:mm, dropping the date and seconds: a start
     * at 20:30:15 on any day shows as 20:30. Returns -- when no Date can be parsed.
     */
    private String formatTime(String timeString) {
        Date date = TimeUtils.parseDate(timeString, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "--";
        }
        return TimeUtils.formatDate(date, "HH:mm");
    }

    /**
     * A session counts as started from its exact start millisecond onward, because the comparison
     * uses >=.
     */
    private boolean isStarted(String startTime) {
        long st = TimeUtils.parseTimeMillis(startTime, "yyyy-MM-dd HH:mm:ss");
        return System.currentTimeMillis() >= st;
    }

    /**
     * Returns null rather than an empty list when there are no sessions; refreshCells treats null
     * as nothing to add.
     */
    private List<BindableItem> buildSessionCells(final AnswerInfoBean data) {
        if (data == null || data.getExamList() == null || data.getExamList().isEmpty()) {
            return null;
        }

        return BindableItem.createBindables(R.layout.answer_item_answer_session, data.getExamList(), new ItemBinder<AnswerSessionBean>() {
            @Override
            public void bind(RVViewHolder rvViewHolder, final AnswerSessionBean sessionBean) {
                rvViewHolder.setText(R.id.tv_exam_name, sessionBean.getExamName())
                        .setText(R.id.tv_exam_title, sessionBean.getExamTitle())
                        .setText(R.id.tv_time, formatTime(sessionBean.getStartTime()))
                        .setText(R.id.tv_amount, sessionBean.getJackpot())
                ;
                // Both branches set the background, the text and the clickability, so a recycled
                // row never keeps the button state of a different session.
                TextView tvStartBtn = rvViewHolder.getView(R.id.tv_start);
                if (isStarted(sessionBean.getStartTime())) {
                    tvStartBtn.setBackgroundResource(R.drawable.answer_shape_answer_start_btn_bg);
                    tvStartBtn.setText(getResources().getString(R.string.answer_btn_answer_start));
                    tvStartBtn.setClickable(true);
                } else {
                    tvStartBtn.setBackgroundResource(R.drawable.answer_shape_answer_upcoming_btn_bg);
                    tvStartBtn.setText(getResources().getString(R.string.answer_btn_answer_coming));
                    tvStartBtn.setClickable(false);
                }
                // The listener checks the start time again at tap time and skips sessions with an
                // empty target URL, because the row may have been bound before the session began.
                rvViewHolder.setOnClickListener(R.id.tv_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(sessionBean.getTargetUrl()) && isStarted(sessionBean.getStartTime())) {
                            Router router = new Router(getViewContext());
                            router.openByPrefix(sessionBean.getTargetUrl());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when there is no banner URL, so the list then starts directly with the session
     * rows.
     */
    private Item buildBannerCell(AnswerInfoBean data) {
        if (data == null || TextUtils.isEmpty(data.getBannerUrl())) {
            return null;
        }
        return BindableItem.createBindable(R.layout.answer_item_airdrop_banner, data.getBannerUrl(), new ItemBinder<String>() {
            @Override
            public void bind(RVViewHolder rvViewHolder, String url) {
                ImageLoader.loadImageDefault(getViewContext(), url, (ImageView) rvViewHolder.getView(R.id.iv_banner));
            }
        });
    }

    /**
     * Called from initView. cellAdapter must exist before showAnswerInfo arrives, because
     * refreshCells uses it without a null check.
     */
    private void initRecyclerView() {
        recyclerView = getViewFinder().getView(R.id.rv_answer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        cellAdapter = new CellAdapter(getViewContext());
        recyclerView.setAdapter(cellAdapter);
    }

    /**
     * Puts the banner first and the sessions after it. If both are absent, the adapter is left
     * untouched, so the previous rows stay on screen instead of being cleared.
     */
    private void refreshCells(AnswerInfoBean data) {
        if (data == null) {
            return;
        }
        List<Item> cells = new ArrayList<>();

        Item bannerCell = buildBannerCell(data);
        if (bannerCell != null) {
            cells.add(bannerCell);
        }

        List<BindableItem> sessionsCells = buildSessionCells(data);
        if (sessionsCells != null) {
            cells.addAll(sessionsCells);
        }

        if (!cells.isEmpty()) {
            cellAdapter.setItems(cells);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (resumed) {
            presenter.loadData();
        }
        resumed = false;
    }

    /**
     * Always reloads, and records the resume so that the next onVisible reloads once more.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        presenter.loadData();
    }

    @Override
    public void showAnswerInfo(AnswerInfoBean answerInfoBean) {
        refreshCells(answerInfoBean);
    }

    @Override
    public String getPagePath() {
        return "/airdrop/fragment/index";
    }
}
