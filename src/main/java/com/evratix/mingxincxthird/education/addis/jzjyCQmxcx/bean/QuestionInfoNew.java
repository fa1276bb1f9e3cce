/*
 * Holds one practice-exam result as a tree of serializable objects. The outer object carries the
 * paper totals and the user's summary, and three lists carry the questions, the user's raw answers
 * and the paper's problem sections; each Question_list in turn owns a list of Option_list entries.
 * Every nested class is a non-static inner class, so an instance must be created through an
 * enclosing one (for example outer.new Question_list()) and keeps a reference to it, which means
 * Java serialization of a nested object also writes its enclosing objects. Only getHideAnalysis
 * and checkAnswer do more than store and return values.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * app在线练习解析详情 所有数据 请求数据传递过来的实体
 */
public class QuestionInfoNew implements Serializable {
    private int score;
    private String paper_id;
    private int count; // 记录题目个数


    private String hideAnalysis;//是否隐藏解析 0 不隐藏1隐藏
    private int exam_total_time;
    private int user_total_score;
    private int user_right_count;
    private int user_error_count;
    private String user_total_date;
    private String user_exam_number;
    private String user_exam_time;
    private String user_exam_id;
    private String user_exam_passed;

    private String exam_passing_grade; //及格分数
    private String user_essay_question;//试卷问答题
    /**
     * All three lists start null and nothing here creates them, so their getters return null until
     * a setter runs, and callers must check or set them before iterating.
     */
    private List<Question_list> question_list;
    private List<User_answer_list> user_answer_list;
    private List<Paper_problems> paper_problems;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getExam_total_time() {
        return exam_total_time;
    }

    public void setExam_total_time(int exam_total_time) {
        this.exam_total_time = exam_total_time;
    }

    public int getUser_total_score() {
        return user_total_score;
    }

    public void setUser_total_score(int user_total_score) {
        this.user_total_score = user_total_score;
    }

    public int getUser_right_count() {
        return user_right_count;
    }

    public void setUser_right_count(int user_right_count) {
        this.user_right_count = user_right_count;
    }

    public int getUser_error_count() {
        return user_error_count;
    }

    public void setUser_error_count(int user_error_count) {
        this.user_error_count = user_error_count;
    }

    public String getUser_total_date() {
        return user_total_date;
    }

    public void setUser_total_date(String user_total_date) {
        this.user_total_date = user_total_date;
    }

    public String getUser_exam_number() {
        return user_exam_number;
    }

    public void setUser_exam_number(String user_exam_number) {
        this.user_exam_number = user_exam_number;
    }

    public String getUser_exam_time() {
        return user_exam_time;
    }

    public void setUser_exam_time(String user_exam_time) {
        this.user_exam_time = user_exam_time;
    }

    public String getUser_exam_id() {
        return user_exam_id;
    }

    public void setUser_exam_id(String user_exam_id) {
        this.user_exam_id = user_exam_id;
    }

    public String getUser_essay_question() {
        return user_essay_question;
    }

    public void setUser_essay_question(String user_essay_question) {
        this.user_essay_question = user_essay_question;
    }

    public List<Question_list> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<Question_list> question_list) {
        this.question_list = question_list;
    }

    public List<User_answer_list> getUser_answer_list() {
        return user_answer_list;
    }

    public void setUser_answer_list(List<User_answer_list> user_answer_list) {
        this.user_answer_list = user_answer_list;
    }

    /**
     * Reads the paper_problems field even though the accessor pair is named paper_problemse_list,
     * so bean-style property lookup sees a property named paper_problemse_list rather than
     * paper_problems.
     */
    public List<Paper_problems> getPaper_problemse_list() {
        return paper_problems;
    }

    public void setPaper_problemse_list(List<Paper_problems> paper_problemse_list) {
        this.paper_problems = paper_problemse_list;
    }

    public String getExam_passing_grade() {
        return exam_passing_grade;
    }

    public void setExam_passing_grade(String exam_passing_grade) {
        this.exam_passing_grade = exam_passing_grade;
    }

    public String getUser_exam_passed() {
        return user_exam_passed;
    }

    public void setUser_exam_passed(String user_exam_passed) {
        this.user_exam_passed = user_exam_passed;
    }

    /**
     * Maps an unset or null value to "0" so callers never get null back; any other stored value,
     * including an empty string, is returned unchanged.
     */
    public String getHideAnalysis() {
        return hideAnalysis == null?"0":hideAnalysis;
    }

    public void setHideAnalysis(String hideAnalysis) {
        this.hideAnalysis = hideAnalysis;
    }

    /**
     * One question plus the user's state for it: answer holds per-slot input that checkAnswer
     * flattens into user_answer and is_answer, while question_iscommit and user_score record the
     * submission. Being an inner class, it is built through a QuestionInfoNew instance and holds a
     * reference to it.
     */
    public class Question_list implements Serializable {


        /**
         * Not allocated here; setAnswer(String[]) must supply the array before setAnswer(String,
         * int) or checkAnswer is called, and its length fixes how many comma-separated slots
         * checkAnswer produces.
         */
        private String[] answer; //用户达案，用于传递给详情
        private String question_id;
        private String question_type;
        private String paper_problem_id;
        private String is_user_answer_right;
        private int question_option_count;


        private String question_content;
        private String question_qsn_guide;
        private String paper_content_point;
        private String question_answer;
        private String user_answer;
        private List<Option_list> option_list;

        private List<String> img_info;//多张图片
        private List<String> attach_id;//对应附件id
        private boolean question_iscommit;//提交标记 true 已经提交  false 还没等提交
        private float user_score;//提交后 回传的 用户得分
        /**
         * Defaults to false and changes only through checkAnswer or setIs_answer.
         */
        private boolean is_answer;
        private boolean questtion_zhiyi;


        public boolean isQuesttion_zhiyi() {
            return questtion_zhiyi;
        }

        public void setQuesttion_zhiyi(boolean questtion_zhiyi) {
            this.questtion_zhiyi = questtion_zhiyi;
        }

        public boolean isQuestion_iscommit() {
            return question_iscommit;
        }

        public float getUser_score() {
            return user_score;
        }

        public void setUser_score(float user_score) {
            this.user_score = user_score;
        }

        public void setQuestion_iscommit(boolean question_iscommit) {
            this.question_iscommit = question_iscommit;
        }

        public String[] getAnswer() {
            return answer;
        }

        /**
         * Stores the caller's array reference, so later writes through either reference are seen
         * by both.
         */
        public void setAnswer(String[] answer) {
            this.answer = answer;
        }

        /**
         * Writes one slot in place and needs answer to be non-null with 0 <= position <
         * answer.length, or it throws NullPointerException or ArrayIndexOutOfBoundsException. It
         * does not refresh user_answer or is_answer, so checkAnswer has to run afterwards to bring
         * them up to date.
         */
        public void setAnswer(String answer, int position) {
            this.answer[position] = answer;
        }

        //根据各个选项的答案 拼接user_answer 如果全部为空 设置为无答案 is_answer = false
        public void checkAnswer() {
            // The joined string is built first and keeps slot positions by comma count: {"A",
            // null, "C"} gives "A,,C", {null, ""} gives ",", and an empty array gives "".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < answer.length; i++) {
                // The separator goes before every slot except the first, so n slots always yield
                // n-1 commas.
                if (i != 0) {
                    sb.append(",");
                }
                if (answer[i] != null) {
                    sb.append(answer[i]);
                } else {
                    // A null slot adds nothing; passing the null itself to StringBuilder.append
                    // would insert the text "null" and corrupt the slot.
                    sb.append("");
                }

            }
            // user_answer is assigned even when every slot is empty, so it can hold only commas
            // while is_answer ends up false.
            setUser_answer(sb.toString());
            // The second pass stops at the first slot that is neither null nor "": for {"", "B"}
            // it sets is_answer true at i = 1 and returns.
            for (int i = 0; i < answer.length; i++) {
                if (answer[i] != null && !answer[i].equals("")) {
                    is_answer = true;
                    return;
                }
            }
            // Reached only when the array is empty or all of its slots are null or "".
            is_answer = false;
        }

        public List<String> getAttach_id() {
            return attach_id;
        }

        public void setAttach_id(List<String> attach_id) {
            this.attach_id = attach_id;
        }

        public List<String> getImg_info() {
            return img_info;
        }

        public void setImg_info(List<String> img_info) {
            this.img_info = img_info;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_type(String question_type) {
            this.question_type = question_type;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public String getPaper_problem_id() {
            return paper_problem_id;
        }

        public String getIs_user_answer_right() {
            return is_user_answer_right;
        }

        public void setIs_user_answer_right(String is_user_answer_right) {
            this.is_user_answer_right = is_user_answer_right;
        }

        public void setPaper_problem_id(String paper_problem_id) {
            this.paper_problem_id = paper_problem_id;
        }

        public void setQuestion_option_count(int question_option_count) {
            this.question_option_count = question_option_count;
        }

        public int getQuestion_option_count() {
            return question_option_count;
        }

        public void setQuestion_content(String question_content) {
            this.question_content = question_content;
        }

        public String getQuestion_content() {
            return question_content;
        }

        public void setQuestion_qsn_guide(String question_qsn_guide) {
            this.question_qsn_guide = question_qsn_guide;
        }

        public String getQuestion_qsn_guide() {
            return question_qsn_guide;
        }

        public void setPaper_content_point(String paper_content_point) {
            this.paper_content_point = paper_content_point;
        }

        public String getPaper_content_point() {
            return paper_content_point;
        }

        public void setQuestion_answer(String question_answer) {
            this.question_answer = question_answer;
        }

        public String getQuestion_answer() {
            return question_answer;
        }

        public String getUser_answer() {
            return user_answer;
        }

        public void setUser_answer(String user_answer) {
            this.user_answer = user_answer;
        }

        public boolean isIs_answer() {
            return is_answer;
        }

        public void setIs_answer(boolean is_answer) {
            this.is_answer = is_answer;
        }

        public void setOption_list(List<Option_list> option_list) {
            this.option_list = option_list;
        }

        public List<Option_list> getOption_list() {
            return option_list;
        }

        /**
         * Each option is an inner instance of a Question_list and keeps a reference to it. Its
         * user_check and user_answer are separate from the parent's answer array, and nothing here
         * keeps the two in step.
         */
        public class Option_list implements Serializable {
            private String option_id; //选项id
            private String option_content; //选项内容
            private String is_right;    //是否正确答案{0:错误答案,1:正确答案}
            private boolean user_check; //是否被用户选择
            private String user_answer;
            private boolean user_zhiyi;


            public boolean isUser_zhiyi() {
                return user_zhiyi;
            }

            public void setUser_zhiyi(boolean user_zhiyi) {
                this.user_zhiyi = user_zhiyi;
            }

            public void setOption_id(String option_id) {
                this.option_id = option_id;
            }

            public String getOption_id() {
                return option_id;
            }

            public void setOption_content(String option_content) {
                this.option_content = option_content;
            }

            public String getOption_content() {
                return option_content;
            }

            public void setIs_right(String is_right) {
                this.is_right = is_right;
            }

            public String getIs_right() {
                return is_right;
            }

            public boolean isUser_check() {
                return user_check;
            }

            public void setUser_check(boolean user_check) {
                this.user_check = user_check;
            }

            public String getUser_answer() {
                return user_answer;
            }

            public void setUser_answer(String user_answer) {
                this.user_answer = user_answer;
            }
        }

    }

    /**
     * Pairs a question id with an answer string; no code here links these entries to Question_list
     * objects or their answers.
     */
    public class User_answer_list implements Serializable {

        private String user_question_id;
        private String user_question_answer;

        public String getUser_question_id() {
            return user_question_id;
        }

        public void setUser_question_id(String user_question_id) {
            this.user_question_id = user_question_id;
        }

        public String getUser_question_answer() {
            return user_question_answer;
        }

        public void setUser_question_answer(String user_question_answer) {
            this.user_question_answer = user_question_answer;
        }

    }

    /**
     * A problem section of the paper; unlike the outer int score, problem_score is kept as text
     * and needs parsing before any arithmetic.
     */
    public class Paper_problems implements Serializable {
        private String problem_id;
        private String problem_title;
        private String problem_comment;
        private String problem_score;
        private String problem_type;
        private boolean isFirst;


        /**
         * Because the accessors are named isFirst and setFirst, bean-style lookup exposes this
         * boolean as the property "first".
         */
        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public String getProblem_id() {
            return problem_id;
        }

        public void setProblem_id(String problem_id) {
            this.problem_id = problem_id;
        }

        public String getProblem_title() {
            return problem_title;
        }

        public void setProblem_title(String problem_title) {
            this.problem_title = problem_title;
        }

        public String getProblem_comment() {
            return problem_comment;
        }

        public void setProblem_comment(String problem_comment) {
            this.problem_comment = problem_comment;
        }

        public String getProblem_score() {
            return problem_score;
        }

        public void setProblem_score(String problem_score) {
            this.problem_score = problem_score;
        }

        public String getProblem_type() {
            return problem_type;
        }

        public void setProblem_type(String problem_type) {
            this.problem_type = problem_type;
        }

    }

}
