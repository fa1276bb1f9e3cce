/*
 * Builds the web API addresses the app requests, and holds shared integer codes and two writable
 * global settings. Almost every address comes from a static method that joins ChuYouApp.getHost()
 * to a fixed "index.php?app=api&mod=...&act=..." path. Because the host is read on every call, a
 * host change applies to the next address built. Three static final fields instead capture the
 * host once, when the class is first initialized, so later host changes never reach them. No
 * method takes arguments, and every host-based address already contains "?", so any request
 * parameters the caller adds must be joined with "&".
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common;

import android.os.Build;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;

/**
 * Holds no instance state: every member is static, so callers use the class name and an instance
 * would carry nothing.
 */
public class MyConfig {
	/**
	 * Content-kind codes 0 to 3. The same int values appear again in the ASK/COMMENT and
	 * result-code groups below, so a value is only meaningful against the constants of the group
	 * it came from.
	 */
	public static final int SPECIAL = 0;// 专题
	public static final int COURSE = 1;// 课程
	public static final int LECTURER = 2;// 讲师
	public static final int NOTE = 3;// 助手

	/**
	 * A separate two-value code space. ASK equals COURSE and SUCCESS (all are 1), so comparing a
	 * question-or-comment code against a content-kind or result constant would match by accident.
	 */
	public static final int ASK = 1;// 问答
	public static final int COMMENT = 2;// 评论

	/**
	 * ERROR is 0, so an int field that was never assigned, and so defaults to 0, already reads as
	 * ERROR. SUCCESS, EMPTY and UPDATA are 1, 2 and 3.
	 */
	public static final int SUCCESS = 1;// 正确
	public static final int ERROR = 0;// 错误
	public static final int EMPTY = 2;// 为空
	public static final int UPDATA = 3;// 更新

	/**
	 * A compile-time constant with no "index.php" path and no query. No member of this class
	 * builds on it. The host-based addresses below take their host from getHost() instead.
	 */
	public static final String DEFAULT_URL_ = "http://edu.example:8030";

	public static String VERSION() {
		// Concatenates with no separator, so getHost() must supply the trailing "/" itself. For
		// example, a host ending in "/" gives ".../index.php?app=api&mod=Youtu&act=version". A
		// caller adding an id appends "&id=5", never "?id=5".
		return ChuYouApp.getHost() + "index.php?app=api&mod=Youtu&act=version";
	}

	public static String QUERYPAYTYPE() {
		// Like every method here, this rebuilds the string on each call rather than caching it, so
		// it always reflects the host current at call time.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Payment&act=getPaymentStatus";
	}

	public static String SUGGEST_COMMIT() {
		// Shares the act value uploadIsuue with DAFENGCHE_URL, but the mod differs (User here,
		// Youtu there), so the two addresses are not interchangeable.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=uploadIsuue";
	}

	public static String GENERATEORDER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Payment&act=generateOrder";
	}

	public static String CHECK_FACE_TEST() {
		// CHECK_FACE_TEST, RENLIAN_REGISTER_URL and EXAM_VERIFYINFO all sit under the Youtu module
		// and differ only in act.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=checkFace";
	}

	public static String RENLIAN_REGISTER_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=canReface";
	}

	public static String EXAM_VERIFYINFO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=getExamVerifyInfo";
	}

	public static String TEST_GETNEWQUESTIONINFO_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getNewQuestionInfo";
	}

	public static String LIFECHECK_ACTION() {
		// LIFECHECK_ACTION and LIFECHECK_ID are the only two addresses under the LiveVerify
		// module.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=LiveVerify&act=moveHead";
	}

	public static String TEST_NEW_GETUSEREXAMINFO_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=newUserExamInfo";
	}

	public static String LIFECHECK_ID() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=LiveVerify&act=getMoveward";
	}

	public static String CLASSIFY_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getVideoGroup";
	}

	public static String XINTIAOSNYC() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=syncUser";
	}

	public static String COURSES_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=videoList";
	}

	public static String ZHIBO_LIST_URL() {
		// Returns exactly the same string as COURSES_LIST_URL. Any difference between the two
		// lists must come from parameters the caller adds, and editing one method leaves the other
		// unchanged.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=videoList";
	}

	public static String GET_EXAM_RECODE_TIME() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getExamRecodeTime";
	}

	public static String THIRD_LOGIN_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=login_sync";
	}

	public static String ADD_RECORD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=addRecord";
	}

	public static String GET_RECORD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=getRecord";
	}

	public static String QA_PD_ZAN() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=dopraise";
	}

	public static String COURSES_LIST_URL_NEW() {
		// Same act as COURSES_LIST_URL, but with mod NewVideo instead of Video, so the two strings
		// differ only in the module name.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=videoList";
	}

	public static String EXAMSCHEDULEINFO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getExamScheduleInfo";
	}

	public static String COURSES_LIST_NEW() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getPublicCourseDetail";
	}

	public static String AUTH_PHONE_CODE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=clickPhoneCode";
	}

	public static String REGISTER_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=app_regist";
	}

	public static String REGISTER_VER_URL() {
		// Sits under the NewMessage module, not Login like the other registration addresses around
		// it.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewMessage&act=sendSMSVerifyCode";
	}

	public static String BIND_NEW_USER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=bind_new_user";
	}

	public static String AUTH_PHONE_CODE_GET_PWD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=clickRepwdCode";
	}

	public static String RESET_PWD_URL() {
		// Identical to SET_NEW_PWD. Both must be edited together if the password-save path
		// changes.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=savePwd";
	}

	/**
	 * Unlike the methods, this is evaluated once during class initialization, so it keeps whatever
	 * getHost() returned at that moment. It has no mod or act, so users must append
	 * "&mod=...&act=...". Two fields further down build on it; because static initializers run in
	 * textual order, it must stay declared above them.
	 */
	public static final String DEFAULT_URL = ChuYouApp.getHost()
			+ "index.php?app=api";
	/**
	 * CACHE_SP_NAME and PREFERENCE_NAME hold equal strings, so code keyed by either one uses the
	 * same name.
	 */
	public static final String CACHE_SP_NAME = "cache_chuyouyun";
	/**
	 * Takes Build.MODEL, the device model string, once at class initialization. It holds no app
	 * version.
	 */
	public static final String NAME_VER = Build.MODEL;
	public static final String PREFERENCE_NAME = "cache_chuyouyun";

	public static String COLLECT_COURSES_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=collect";
	}

	public static String LECTURER_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Teacher&act=getTeacherList";
	}

	public static String LECTURER_SEARCH_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Teacher&act=searchTeacher";
	}

	public static String LECTURER_DETAILS_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Teacher&act=getTeacher";
	}

	public static String LECTURER_COURSES_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Teacher&act=teacherVideoList";
	}

	public static String SPECIAL_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=getAlbumList";
	}

	public static String SPECIAL_DETAILS_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=albumView";
	}

	public static String SPECIAL_MARK_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=getAlbumTag";
	}

	public static String SPECIAL_COURSES_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=getCatalog";
	}

	public static String VIDEO_ADDRESS_INFO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=getVideoAddress";
	}

	public static String COURSE_LIST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getCatalog";
	}

	// 新课程
	public static String COURSEMINE_LIST() {
		// Differs from COURSE_LIST only in the act suffix: getCatalog1 here, getCatalog there.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getCatalog1";
	}

	// 我的课程
	public static String COURSEMINE_NEW_LIST() {
		// Identical to USER_TERM_COURSE_CLASS. The two stay in step only if both are edited.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getTermCourseDetail";
	}

	public static String SPECIAL_LECTURER_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Teacher&act=groupTeacherList";
	}

	public static String SPECIAL_NOTE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=render";
	}

	public static String GET_CATE() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getCate";
	}

	public static String APPEND_SPECIAL_NOTE() {
		// Identical to ADD_NOTE_COMMENT_URI further down.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addNote";
	}

	public static String APPEND_SPECIAL_ADDQUESTION() {
		// Identical to APPEND_COURSE_SPECIAL_URL. Note and question posts here both go through the
		// Video module.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addQuestion";
	}

	public static String NOTE_HELP_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=tongwen";
	}

	public static String COMMENT_VOTE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=doreviewvote";
	}

	public static String COURSE_CONENT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=strSearch";
	}

	public static String COURSE_MARK_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=tagSearch";
	}

	public static String APPEND_COURSE_SPECIAL_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addQuestion";
	}

	public static String APPEND_COURSE_SPECIAL_COMMENT() {
		// The addReview action pairs with COMMENT_VOTE_URL, which votes through doreviewvote in
		// the same Video module.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addReview";
	}

	public static String COURSE_DETAIL_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=videoInfo";
	}

	public static String APPEND_COURESE_SHOPPING() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addVideoMerge";
	}

	public static String MY_SHOPPING_CART() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=merge";
	}

	public static String SHOPPING_CART_DEL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=delVideoMerges";
	}

	public static String QA_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getWendaList";
	}

	public static String ASK_COMMENT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=wendaComment";
	}

	public static String ASK_HOT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=sevendayHot";
	}

	public static String ASK_HONOR_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=wendaCommentDesc";
	}

	public static String QA_CONTENT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=strSearch";
	}

	public static String QA_COMMENT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=doWendaComment";
	}

	public static String QA_PUBLISH_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=postWenda";
	}

	public static String APPEND_SECOND_COMMENT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getSonComment";
	}

	public static String ADD_SECOND_COMMENT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=doSonComment";
	}

	public static String QA_DETAILS_CONTENT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=detail";
	}

	public static String QA_COURESE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getWendaByCourse";
	}

	public static String QA_MARK_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=tagSearch";
	}

	public static String OWNER_COURSES_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getBuyVideosList";
	}

	public static String OWNER_COURSESMINE_URL() {
		// Differs from OWNER_COURSES_URL only by the "2" suffix on the act name.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getBuyVideosList2";
	}

	public static String OWNER_SPECIAL_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=getBuyAlbumsList";
	}

	public static String OWNER_NOTE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=getNoteList";
	}

	public static String OWNER_COURSES_COLLECTION() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getCollectVideoList";
	}

	public static String OWNER_SPECIAL_COLLECTION() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=getCollectAlbumsList";
	}

	public static String OWNER_QA_URL() {
		// Identical to GETWENDA. Likewise, OWNER_ANSWER_URL is identical to GETHUIDA.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getWenda";
	}

	public static String USER_TERM() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getUserTermList";
	}

	public static String USER_TERM_COURSE() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getMyTermCourse";
	}

	public static String USER_TERM_COURSE_CLASS() {
		// Same string as COURSEMINE_NEW_LIST.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getTermCourseDetail";
	}

	public static String USER_TERM_COURSE_EXAMS() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getexameScheduleList";
	}

	public static String USER_TERM_COURSE_EXAMS_APPIONT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=getSubscribedList";
	}

	/**
	 * Built from DEFAULT_URL, so the host is fixed at class initialization. Because DEFAULT_URL
	 * already ends in "?app=api", "&mod=" is the right joiner here. USER_TERM_COURSE_APPIONTMENT
	 * below yields the same text with the host read per call. The two agree only while getHost()
	 * returns what it returned when this class loaded.
	 */
	public static final String USER_TERM_COURSE_EXAMS_APPIONTMENT = DEFAULT_URL
			+ "&mod=NewVideo&act=doSubscribe";

	public static String USER_TERM_COURSE_APPIONTMENT() {
		// The per-call counterpart of USER_TERM_COURSE_EXAMS_APPIONTMENT. Use this one if the host
		// can change while the app runs.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=doSubscribe";
	}

	public static String MESSAGE_PROMPT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewMessage&act=getnewmessagecount";
	}

	public static String MESSAGE_LIST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewMessage&act=getpersonalmessage";
	}

	/**
	 * Same path as MESSAGE_LIST, but with the host captured once through DEFAULT_URL rather than
	 * read on each call.
	 */
	public static final String MESSAGE_PROMPT_LIST = DEFAULT_URL
			+ "&mod=NewMessage&act=getpersonalmessage";

	public static String MESSAGE_READ() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewMessage&act=setmsgreaded";
	}

	public static String VERSION_SERVICE() {
		// Already carries a fixed "version=android" parameter, so anything the caller adds follows
		// it with "&". For example, appending "&v=2" gives
		// "...act=appVersion&version=android&v=2".
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=appVersion&version=android";
	}

	public static String OWNER_DEL_QA() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=delWenda";
	}

	public static String OWNER_ANSWER_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getAnswer";
	}

	public static String OWNER_FANS_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=user_followers";
	}

	public static String OWNER_ATTENTION_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=user_following";
	}

	public static String OWNER_DATA_COUNT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=userContent";
	}

	public static String OWNER_PRIVATE_LETTER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=index";
	}

	public static String OWNER_PRIVATE_LETTER_DEL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=doDelete";
	}

	public static String OWNER_SYSTEM_MSG() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=notify";
	}

	public static String OWNER_BALANCE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=learnc";
	}

	public static String MODIFY_PASSWORD_UrL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=doModifyPassword";
	}

	public static String SAVE_USER_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=saveUserInfo";
	}

	public static String OWNER_BANK_CARD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=card";
	}

	public static String OWNER_INFO_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=show";
	}

	public static String OWNER_COMMENT_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=comment";
	}

	public static String OWNER_CHAT_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=loadMessage";
	}

	public static String OWNER_CHAT_REPLY() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=doReply";
	}

	public static String OWNER_SEND_CHAT() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=doPost";
	}

	public static String OWNER_COMMET_DEL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=MessageNew&act=delComsg";
	}

	public static String OWNER_MY_QUESTION() {
		// OWNER_MY_QUESTION and OWNER_MY_ANSWER share the act getwentilist. Only the preset type
		// value differs: "me" here, "question" there. Adding another type parameter would send the
		// key twice.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=getwentilist&type=me";
	}

	public static String OWNER_MY_ANSWER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=getwentilist&type=question";
	}

	public static String OWNER_USER_UPLOAD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=upload_face";
	}

	public static String OWNER_USER_FACECHECK() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=newperson";
	}

	public static String OWNER_USER_CHECKAGIAN() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=reFace";
	}

	public static String OWNER_USER_FACECHECK_LOAD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=faceverify";
	}

	public static String OWNER_TRANSACTION_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Home&act=account_pay";
	}

	public static String OWNER_UNATTENTION_USER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=unfollow";
	}

	public static String OWNER_ATTENTION_USER() {
		// OWNER_ATTENTION_USER and OWNER_UNATTENTION_USER differ only in act (follow versus
		// unfollow).
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=follow";
	}

	public static String OWNER_CRASH_MONEY() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=withdraw";
	}

	public static String OWNER_RECAHRG_MONEY() {
		// Identical to OWNER_RECHARGE_URL.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=pay";
	}

	public static String OWNER_PAY_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=buyVideos";
	}

	public static String OWNER_PAY_SPECIAL_URL() {
		// Shares the act buyOperating with BUY_OPERATING. The mod differs (Album here, Live
		// there).
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Album&act=buyOperating";
	}

	public static String OWNER_RECHARGE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=pay";
	}

	public static String QA_SECOND_COMMENT_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=questionDetail";
	}

	public static String NOTE_DETAIL_COMMENT_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=noteDetail";
	}

	public static String ADD_NOTE_COMMENT_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=addNote";
	}

	public static String ADD_BANK_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=saveCard";
	}

	public static String BANK_CITY() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=addCard";
	}

	public static String SET_NEW_PWD() {
		// Same string as RESET_PWD_URL. EM_SET_NEW_PWD is the separate email-based path.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=savePwd";
	}

	public static String EM_SET_NEW_PWD() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Login&act=doFindPasswordByEmail";
	}

	public static String GETWENDA() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getWenda";
	}

	public static String GETHUIDA() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Wenda&act=getAnswer";
	}

	public static String IMAGE_URL() {
		// Ends with an open "aid=" parameter, so the id is appended directly. For example,
		// IMAGE_URL() + 42 gives "...&act=getAttrImage&aid=42". If nothing is appended, the
		// parameter is sent empty.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getAttrImage&aid=";
	}

	public static String PLAY_TIME() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Video&act=getFreeTime";
	}

	public static String PLAY_TIME_LAST() {
		// PLAY_TIME_LAST reads through getPlayTime, and PLAY_TIME_POST writes through
		// videoplayTime, both under Youtu. PLAY_TIME instead uses the Video module's getFreeTime.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=getPlayTime";
	}

	public static String PLAY_TIME_POST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=videoplayTime";
	}

	public static String SYSTEM_TIME() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=getTime";
	}

	public static String SELECT_CLASSIFY_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=News&act=getCate";
	}

	public static String INFO_LIST_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=News&act=getList";
	}

	public static String INFO_DETAILS_URI() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=News&act=getInfo";
	}

	public static String TEST_CLASSIFY_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getCategory";
	}

	public static String TEST_LISTDATA_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getExamList";
	}

	public static String TEST_DETAILS_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getExamInfo";
	}

	public static String TEST_CHECK_CHANGE_URL() {
		// Returns only the base with no mod or act. The text matches DEFAULT_URL, but the host is
		// read per call, so callers must append "&mod=...&act=..." themselves.
		return ChuYouApp.getHost() + "index.php?app=api";
	}

	public static String TEST_INITIALIZE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=startExamDo";
	}

	public static String TEST_TIXINGLIEBIAO_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getQuestionTypeList";
	}

	public static String TEST_GETQUESTIONINFO_URL() {
		// The Exam module has both getQuestionInfo here and getNewQuestionInfo in
		// TEST_GETNEWQUESTIONINFO_URL. The two differ only by act.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getQuestionInfo";
	}

	public static String TEST_GETUSEREXAMINFO_URL() {
		// Pairs with TEST_NEW_GETUSEREXAMINFO_URL, which uses act newUserExamInfo instead of
		// UserExamInfo.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=UserExamInfo";
	}

	public static String TEST_POST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=doUserExam";
	}

	public static String TEST_POST_IMG() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=addAttach";
	}

	public static String GET_ALIPAY_INFO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=getAlipayInfo";
	}

	public static String TEST_HISTORY_LIST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=getUserExamList";
	}

	public static String EXAM_ONE_ANSWER() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=doUploadAnswer";
	}

	public static String STUDYINFO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=StudyInfo";
	}

	public static String LEADERBOARDCOMPANY() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=User&act=leaderboardCompany";
	}

	public static String LEADERBOARDALL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&&mod=User&act=leaderboardall";
	}

	public static String DAFENGCHE_URL() {
		// Same act as SUGGEST_COMMIT, but under the Youtu module.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Youtu&act=uploadIsuue";
	}

	public static String GET_ZHIBO_DETAILS() {
		// This address and the next five all sit under the Live module and differ only in act.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getDetail";
	}

	public static String LIVE_LIST_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getLiveList";
	}

	public static String BUY_OPERATING() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=buyOperating";
	}

	public static String GET_LIVE_URL() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getLiveUrl";
	}

	public static String OWNER_ZHIBO() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getMyLiveList";
	}

	public static String GET_COLLECT_LIVE_LIST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getCollectLiveList";
	}

	public static String GET_LIVE_CATEGORY_LIST() {
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Live&act=getLiveCategoryList";
	}

	/**
	 * A static final int constant, which javac inlines into every class that reads it. Changing it
	 * takes effect only in classes that are recompiled.
	 */
	public static final int VERSION_MINE = 237;
	/**
	 * Not final, so any code may set it. Every reader in the process sees the last value written,
	 * starting from false. It lives only in memory and reverts to false when the process restarts.
	 */
	public static boolean CHECKZHUCE = false;// 检测是否是注册那过来的

	/**
	 * Writable process-wide value starting at 1. Like CHECKZHUCE, it is not saved across process
	 * restarts.
	 */
	public static int USER_TYPE = 1;

	public static String IS_FINISHALLMISSION() {
		// Lives under the Exam module, alongside the other exam-flow addresses above.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Exam&act=finishAllMission";
	}

	// 上传数组
	public static String UPLOAD_IMAGE() {
		// Uses the Attach module, which no other address in this class uses.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=Attach&act=uploadImage";
	}

	// 作业带签名上传
	public static String SAVESIGN_FACEFORTERM() {
		// Sits under the NewVideo module with the term-course addresses. The act
		// saveSignNFaceForTerm is the only one here with this name.
		return ChuYouApp.getHost()
				+ "index.php?app=api&mod=NewVideo&act=saveSignNFaceForTerm";
	}

}
