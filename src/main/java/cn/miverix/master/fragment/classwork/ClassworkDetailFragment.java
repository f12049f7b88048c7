/*
 * Shows one question of a classwork paper at a time, with previous and next paging and a show/hide
 * answer button. loadData reads the paper's arguments and subscribes to "ClassworkDetailData"
 * before asking for a reload. When that load succeeds or fails, the first question is shown from
 * whatever ClassworkDetailData holds for scheduleId. Every move through the questions resets the
 * answer button and page label through refreshControls and then rebuilds the single question view.
 * The view fields must be assigned before loadData, because it calls refreshControls right away.
 */
package cn.miverix.master.fragment.classwork;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.ClassworkDetailData;
import cn.miverix.master.ui.classwork.QuestionBase;
import cn.miverix.master.ui.classwork.QuestionFactory;

import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;

public class ClassworkDetailFragment extends BaseFragment {

    JsonNode args;
    JsonNode urlParams;
    int scheduleId;

    Button prevButton;

    Button nextButton;

    Button answerButton;

    TextView pageText;

    LinearLayout workContainer;

    /**
     * questionCount comes from the argument "num", not from the size of the loaded data, and it
     * bounds next-question paging. currentIndex is 0-based.
     */
    int questionCount;
    int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_work_detail;
    }

    void loadData() {
        // dataIn must be a JsonNode with url_param, schedule_id, num and
        // paper_detail.title. A missing node fails here.
        args = (JsonNode) dataIn;
        urlParams = args.getNode("url_param");
        scheduleId = args.getInt("schedule_id");
        setTitleText(args.getNode("paper_detail").getString("title"));
        questionCount = args.getInt("num");

        setupLeftBackButton();
        // The subscription is made before the reload, so the load's result reaches onDataLoaded or
        // onDataError.
        DataManager.getInstance().register(this, "ClassworkDetailData");
        ClassworkDetailData.reload(scheduleId, urlParams);

        // This shows "1 / num" at once, before any question data arrives.
        refreshControls();
    }

    void showFirstQuestion() {
        JsonNode classwork = ClassworkDetailData.getClasswork(scheduleId);
        // If no classwork is cached, nothing is shown and the index stays as it was.
        if (classwork.size() > 0) {
            currentIndex = 0;
            refreshControls();
            showQuestion(currentIndex);
        }
    }

    void showPrevQuestion() {
        if (currentIndex > 0) {
            currentIndex--;

            refreshControls();
            showQuestion(currentIndex);
        }
    }

    void showNextQuestion() {
        // With num 5, indices run from 0 to 4, and a tap on next at index 4 does nothing.
        if (currentIndex < questionCount - 1) {
            currentIndex++;

            refreshControls();
            showQuestion(currentIndex);
        }
    }

    void toggleAnswer() {
        // The toggle state is read from the button's text. Showing the answer calls refresh on the
        // current question view, while hiding it rebuilds the question through showQuestion.
        // Because refreshControls resets the text on every move, each question starts with its
        // answer hidden.
        if (answerButton.getText().equals(getString(R.string.class_work_show_answer))) {
            answerButton.setText(getString(R.string.class_work_hide_answer));
            QuestionBase question = (QuestionBase) workContainer.getChildAt(0);
            if (question != null) {
                question.refresh();
            }
        } else {
            answerButton.setText(getString(R.string.class_work_show_answer));
            showQuestion(currentIndex);
        }
    }

    @Override
    public void onDataLoaded(DataTask e) {
        if (e.dataType.equals("ClassworkDetailData")) {
            showFirstQuestion();
        }
    }

    @Override
    public void onDataError(DataTask e, Throwable t) {
        // A failed load still tries to show the first question, using whatever classwork is
        // already cached.
        if (e.dataType.equals("ClassworkDetailData")) {
            showFirstQuestion();
        }
    }

    void refreshControls() {
        answerButton.setText(getString(R.string.class_work_show_answer));
        // For example, currentIndex 2 with num 5 shows "3 / 5".
        pageText.setText(String.format("%d / %d", currentIndex + 1, questionCount));
    }

    void showQuestion(int index) {
        JsonNode classwork = ClassworkDetailData.getClasswork(scheduleId);

        // The container holds at most one child, the current question, which toggleAnswer reads as
        // child 0. If the factory returns null, the container stays empty.
        workContainer.removeAllViews();
        QuestionBase question = QuestionFactory.create(classwork.get(index), getBaseActivity());
        if (question != null) {
            workContainer.addView(question);
        }
    }

}
