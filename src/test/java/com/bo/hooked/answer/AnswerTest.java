/*
 * Checks the answer module against the backend: launching its component adds a tab tagged
 * main_tab_answer at index 0, and an AnswerFragment hosted in a bare FragmentActivity fills its
 * RecyclerView with one banner row followed by one row per exam from QuizLabEndpoints. Both tests
 * wait with until, passing a lambda that yields null until the condition holds, because service
 * lookup and the list's fetch finish after the calls return. The list is then measured and laid
 * out by hand so that its row views exist to be inspected.
 */
package com.bo.hooked.answer;

import static com.bo.hooked.host.Pump.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.answer.component.AnswerComponentFactory;
import com.bo.hooked.answer.ui.fragment.AnswerFragment;
import com.bo.hooked.backend.QuizLabEndpoints;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.service.main.service.IAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tab.MainTab;
import locator.ServiceLocator;
import tabs.TabManager;

/**
 * The answer module: its component puts the answer tab on the main screen, and the quiz page lists
 * the backend's exam sessions under its banner, a started session with its start button and an upcoming one as coming.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest extends WithBackend {
    @Test
    public void answerComponentRegistersTheAnswerTab() throws Exception {
        // Waits until the locator returns IAppService, so the component is launched only once that
        // service is registered.
        until(() -> ServiceLocator.getInstance().getService(IAppService.class));
        // Launched as ComponentManager launches the components at start.
        new AnswerComponentFactory().getComponent().launch(RuntimeEnvironment.getApplication());
        // Picks the tab by its tag; if none carries it, tab stays null and getIndex throws.
        MainTab tab = null;
        for (MainTab t : TabManager.getInstance().getTabs()) {
            if ("main_tab_answer".equals(t.getTag())) {
                tab = t;
            }
        }
        assertEquals(0, tab.getIndex());
    }

    @Test
    public void quizPageListsTheBackendsSessions() throws Exception {
        // The session is stored before the fragment is added, so the fragment's request runs as
        // the logged-in user.
        StartApp.storeSession(backend, "logged-in");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnswerFragment page = new AnswerFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.rv_answer);
        // Expected item count is one banner header plus one row per exam; for example, three exams
        // give a count of 4.
        int sessions = QuizLabEndpoints.of(backend).exams.size();
        // until repeats while the lambda yields null, so the condition maps true to TRUE and false
        // to null.
        until(() -> list.getAdapter().getItemCount() == 1 + sessions ? Boolean.TRUE : null);
        // Without a window the RecyclerView has no size and creates no children; measuring at
        // exactly 1080 by 4000 and laying out makes it bind rows so getChildAt works, provided all
        // rows fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertNotNull(list.getChildAt(0).findViewById(R.id.iv_banner));
        // Child 1 + i holds exam i because child 0 is the banner.
        for (int i = 0; i < sessions; i++) {
            QuizLabEndpoints.Exam exam = QuizLabEndpoints.of(backend).exams.get(i);
            View row = list.getChildAt(1 + i);
            assertEquals(exam.name, ((TextView) row.findViewById(R.id.tv_exam_name)).getText().toString());
            assertEquals(exam.jackpot, ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
            // The expected button text depends on whether the exam's start time is already past on
            // the clock at assertion time.
            boolean started = exam.start <= System.currentTimeMillis();
            assertEquals(started ? "Start" : "Coming soon",
                    ((TextView) row.findViewById(R.id.tv_start)).getText().toString());
        }
    }
}
