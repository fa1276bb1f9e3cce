/*
 * QuestionInfo holds a paper's questions together with a user's scores and answers, in three
 * nested levels. The top level is the paper with its totals, then a list of Question groups, then
 * each group's Question_list entries with their Option_list choices. Each class implements
 * Serializable, so a whole paper with all its nested objects can be written with Java
 * serialization. Apart from accessors, the only logic is in Question_list. There, setAnswer stores
 * an answer in one array slot, and checkAnswer turns that array into the comma-joined user_answer
 * string and the is_answer flag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable{
	private String mp_path;
	private int user_total_score;
	private String user_exam_number;
	private String user_exam_time;
	private int user_right_count;
	private int user_error_count;
	private String user_total_date;
	/**
	 * Each Question groups its own entries; the nested entries are reached only through this list.
	 */
	private List<Question> question;
	private List<String> subscript;
	/**
	 * Kept as an int here, while Question.score and Question.sum are strings.
	 */
	private int score;
	private String paper_id;
	private int count;
	
	public String getMp_path() {
		return mp_path;
	}

	public void setMp_path(String mp_path) {
		this.mp_path = mp_path;
	}

	public int getUser_total_score() {
		return user_total_score;
	}

	public void setUser_total_score(int user_total_score) {
		this.user_total_score = user_total_score;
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

	public void setSubscript(List<String> subscript) {
		this.subscript = subscript;
	}
	public List<String> getSubscript() {
		return subscript;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	public int getScore() {
		return score;
	}
	
	
	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}
	public String getPaper_id() {
		return paper_id;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	
	public void setQuestion(List<Question> question) {
		this.question = question;
	}
	public List<Question> getQuestion() {
		return question;
	}

	/**
	 * Question is an inner, non-static class, so each instance holds a hidden reference to its
	 * QuestionInfo. It can only be constructed through an existing QuestionInfo, and serializing
	 * it also writes the enclosing object.
	 */
	public class Question implements Serializable{
		
		private String question_type_id;
		private String question_type_title;
		private String sum;
		private String score;
		private List<Question_list> question_list;
		/**
		 * This list sits beside question_list; no code here pairs its entries with question_list
		 * entries.
		 */
		private List<User_answer_list> user_answer_list;

		public void setQuestion_type_id(String question_type_id) {
			this.question_type_id = question_type_id;
		}
		public String getQuestion_type_id() {
			return question_type_id;
		}
		
		public void setQuestion_type_title(String question_type_title) {
			this.question_type_title = question_type_title;
		}
		public String getQuestion_type_title() {
			return question_type_title;
		}
		
		public void setSum(String sum) {
			this.sum = sum;
		}
		public String getSum() {
			return sum;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getScore() {
			return score;
		}

		public void setQuestion_list(List<Question_list> question_list) {
			this.question_list = question_list;
		}
		public List<Question_list> getQuestion_list() {
			return question_list;
		}

		public List<User_answer_list> getUser_answer_list() {
			return user_answer_list;
		}
		public void setUser_answer_list(List<User_answer_list> user_answer_list) {
			this.user_answer_list = user_answer_list;
		}

		/**
		 * Inner class of Question, so it carries a reference to its Question and, through it, to
		 * the QuestionInfo.
		 */
		public class User_answer_list implements Serializable{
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
		 * Also an inner class, so each entry keeps a reference to its Question and that Question's
		 * QuestionInfo.
		 */
		public class Question_list implements Serializable{
			private boolean questtion_zhiyi;
			
			/**
			 * Starts false, so a fresh entry reads as not committed until
			 * setQuestion_iscommit(true) is called.
			 */
			private boolean question_iscommit = false;
			private float user_score;
			
			private String user_essay_question;
			private String question_id;
			private String question_type;
			private int question_option_count;
			private String question_content;
			private String question_qsn_guide;
			private String paper_content_point;
			private String question_answer;
			private String user_answer;
			private boolean is_answer;
			/**
			 * Not allocated here. setAnswer(String[]) must supply the array before
			 * setAnswer(String, int) or checkAnswer is used; otherwise both throw
			 * NullPointerException.
			 */
			private String[] answer;
			
			private List<String> attach_id;
			private List<String> img_info;
			
			private List<Option_list> option_list;
			
			public boolean isQuesttion_zhiyi() {
				return questtion_zhiyi;
			}
			public void setQuesttion_zhiyi(boolean questtion_zhiyi) {
				this.questtion_zhiyi = questtion_zhiyi;
			}
			
			public boolean isQuestion_iscommit() {
				return question_iscommit;
			}
			public String getUser_essay_question() {
				return user_essay_question;
			}
			public void setUser_essay_question(String user_essay_question) {
				this.user_essay_question = user_essay_question;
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
			public void setAnswer(String[] answer) {
				this.answer = answer;
			}
			/**
			 * Overwrites one slot in place, and position must lie in 0..answer.length-1 or
			 * ArrayIndexOutOfBoundsException is thrown. user_answer and is_answer are not updated
			 * until checkAnswer runs.
			 */
			public void setAnswer(String answer,int position) {
				this.answer[position] = answer;
			}
			// 将各项答案以逗号拼接为用户答案，并记录是否已作答
			public void checkAnswer(){
				// Null slots become empty text between the commas, so the result always has
				// answer.length-1 commas. For example, {"A", null, "C"} gives "A,,C", and a
				// zero-length array gives "".
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<answer.length;i++){
					if(i != 0)
						sb.append(",");
					if(answer[i] != null )
					    sb.append(answer[i]);
					else
						sb.append("");
				}
				setUser_answer(sb.toString());
				// Second pass: the first slot that is neither null nor empty sets is_answer and
				// returns. For {"A", null, "C"} that happens at index 0.
				for(int i=0;i<answer.length;i++){
	               if(answer[i] != null && !(answer[i].equals(""))){
	                   is_answer = true;
	                   return;
	               }
	           }
	           // Reached only when every slot is null or empty, such as {null, ""}, which joined
	           // to ","; a zero-length array also ends here.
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
			/**
			 * setIs_answer can set this directly, but the next checkAnswer call recomputes it from
			 * answer.
			 */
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
			 * Inner class of Question_list holding one entry's choices. Each choice has its own
			 * user_check and user_answer, separate from the entry's user_answer string built by
			 * checkAnswer.
			 */
			public class Option_list implements Serializable{
				private String option_id;
				private String option_content;
				/**
				 * A String, not a boolean; nothing in this class interprets its value.
				 */
				private String is_right;
				private boolean user_check;
				private String user_answer;
				private boolean user_zhiyi ;
				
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
	}
}
