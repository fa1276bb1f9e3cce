/*
 * Holds one course record from a JSON response and exposes it through getters and setters.
 * setData, which the JSON constructor calls, copies each key through the matching setter, so the
 * cleanup in the setters also runs on parsed data. Setters strip title brackets, turn second-based
 * timestamps into yyyy-MM-dd text, copy the cover into all three image-id fields and split the tag
 * list. equals compares nearly every field, and hashCode uses only the id, which is enough to stay
 * consistent because equal objects always share an id.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：课程的bean
 */
public class Courses implements Serializable {
    /**
     * A fixed serialVersionUID keeps the stream identifier of this Serializable class from being
     * derived from its members, so adding or removing a method does not by itself change it.
     */
    private static final long serialVersionUID = 1L;
    //课程ID
    private int id;
    //课程名称
    private String video_title;
    //视频显示URL
    private String img_url;
    //视频重命名
    private String my_title;
    //视频图片ID 1
    private String big_ids;
    //视频图片ID 2
    private String middle_ids;
    //视频图片ID 3
    private String small_ids;
    //视频图片ID 4
    private String cover;
    /**
     * setData never fills this map. When the JSON has a nested "mzprice" object, only its "price"
     * value is copied into the int price field. The map is set only through setMzprice, but equals
     * still compares it.
     */
    private HashMap<String, Integer> mzprice;
    //用户ID
    private int uid;
    //教材ID
    private String teaching_ids;
    //讲师ID
    private String teacher_id;
    //课程视频链接地址
    private String video_address;
    //课时期限状态
    private int is_tlimit;
    //课程开始时间
    private String starttime;
    //课程结束时间
    private String endtime;
    //课程分类
    private int video_category;
    //视频收藏总数
    private int video_collect_count;
    //视频评论总数
    private int video_comment_count;
    //视频提问总数
    private int video_question_count;
    //视频笔记总数
    private int video_note_count;
    //课程总评分
    private float video_score;
    //课程发布时间
    private String ctime;
    //课程活动状态
    private int is_activity;
    //课程修改时间
    private String utime;
    //课程删除状态
    private int is_del;
    //原创推荐状态
    private int original_recommend;
    //是否原创
    private int is_original;
    //课程分类软件特殊图标
    private int icon_type;
    //课程订单总数
    private int video_order_count;
    //课程分类标签ID
    private int video_tag_id;
    //课程介绍
    private String video_intro;
    //最后上架时间
    private String listingtime;
    //课程最后修改时间
    private String uctime;
    //- 课程默认价格
    private int price;
    //是否已购买
    private boolean isBuy;
    //是否收藏
    private int iscollect;

    // - 是否可以评论
    private String allow_review;

    /**
     * Stored exactly as optString returns it, with no parsing. A missing "required" key leaves an
     * empty string rather than null.
     */
    private String required;

    /**
     * Stays null until setStr_tag receives a non-empty string. equals compares it element by
     * element with Arrays.equals.
     */
    private String[] str_tag;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * A new object reports false. setData changes the flag only when the JSON contains an "isBuy"
     * key.
     */
    public boolean isBuy() {
        return this.isBuy;
    }

    public String getCover() {
        return cover;
    }

    /**
     * One call sets four fields. Any earlier setBig_ids, setMiddle_ids or setSmall_ids value is
     * overwritten, so call those after setCover if they must differ.
     */
    public void setCover(String cover) {
        this.cover = cover;
        this.big_ids = cover;
        this.middle_ids = cover;
        this.small_ids = cover;
    }

    public String getMy_title() {
        return my_title;
    }

    public void setMy_title(String title) {
        this.my_title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String imgurl) {
        this.img_url = imgurl;
    }

    public String[] getStr_tag() {
        return str_tag;
    }

    /**
     * An empty string leaves the current array untouched, so a fresh object keeps null. Otherwise
     * String.split drops trailing empty entries, so "a,b," becomes the two elements "a" and "b".
     */
    private void setStr_tag(String tags) {
        if (!"".equals(tags)) {
            str_tag = tags.split(",");
        }
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Courses() {

    }

    /**
     * Everything comes from setData, so the same parsing rules apply whether the object is built
     * here or refilled later.
     */
    public Courses(JSONObject object) {
        setData(object);
    }

    /**
     * Keys handled without a has check use optInt or optString defaults, which are 0 or an empty
     * string. Calling this again on a used object therefore resets those fields. Keys guarded by
     * has, such as isBuy, iscollect and str_tag, keep their old values when absent.
     */
    public void setData(JSONObject object) {
        setId(object.optInt("id"));
        setRequired(object.optString("required"));
        setVideo_title(object.optString("video_title"));
        // When both keys are present, "videoImgUrl" wins because it is applied second.
        if (object.has("imageurl")) {
            setImg_url(object.optString("imageurl"));
        }
        if (object.has("videoImgUrl")) {
            setImg_url(object.optString("videoImgUrl"));
        }
        setVideo_address(object.optString("video_address"));
        setVideo_category(object.optInt("video_category"));
        setVideo_order_count(object.optInt("video_order_count"));
        // Only the first key found is used: top-level "price", then the "price" inside the
        // "mzprice" object, then "v_price". With none of them, price keeps its current value.
        if (object.has("price")) {
            setPrice(object.optInt("price"));
        } else if (object.has("mzprice")) {
            JSONObject object2 = object.optJSONObject("mzprice");
            setPrice(object2.optInt("price"));
        } else if (object.has("v_price")) {
            setPrice(object.optInt("v_price"));
        }
        if (object.has("isBuy")) {
            // Only the integer 1 counts as bought. Any other number, or a value optInt cannot
            // read, gives false.
            boolean b = object.optInt("isBuy") == 1;
            setBuy(b);
        }
        setVideo_collect_count(object.optInt("video_collect_count"));
        setVideo_comment_count(object.optInt("video_comment_count"));
        setVideo_question_count(object.optInt("video_question_count"));
        setVideo_note_count(object.optInt("video_note_count"));
        // The score is read as a double and narrowed to float, so a fractional part is kept.
        setVideo_score((float) object.optDouble("video_score", 0));
        // The four time setters below each receive the raw string and convert it themselves.
        setCtime(object.optString("ctime"));
        setUtime(object.optString("utime"));
        setVideo_intro(object.optString("video_intro"));
        setListingtime(object.optString("listingtime"));
        setUctime(object.optString("uctime"));
        setTeacher_id(object.optString("teacher_id"));
        // Runs after every other image field is read, so big_ids, middle_ids and small_ids always
        // end up equal to cover here.
        setCover(object.optString("cover"));
        if (object.has("iscollect")) {
            setIscollect(object.optInt("iscollect"));
        }
        if (object.has("str_tag")) {
            setStr_tag(object.optString("str_tag"));
        }
        setAllow_review(object.optString("allow_review"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_title() {
        return video_title;
    }

    /**
     * Removes at most one enclosing "<<" ">>" pair and then at most one 《 》 pair, in that order.
     * For example, "<<《Java》>>" first becomes "《Java》" and then "Java", while "<<>>" becomes an
     * empty string. A null title throws NullPointerException from startsWith.
     */
    public void setVideo_title(String video_title) {
        if (video_title.startsWith("<<") && video_title.endsWith(">>")) {
            video_title = video_title.substring(2, video_title.length() - 2);
        }
        if (video_title.startsWith("《") && video_title.endsWith("》")) {
            video_title = video_title.substring(1, video_title.length() - 1);
        }
        this.video_title = video_title;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getVideo_address() {
        return video_address;
    }

    public void setVideo_address(String video_address) {
        this.video_address = video_address;
    }

    public int getIs_tlimit() {
        return is_tlimit;
    }

    public void setIs_tlimit(int is_tlimit) {
        this.is_tlimit = is_tlimit;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getVideo_category() {
        return video_category;
    }

    public void setVideo_category(int video_category) {
        this.video_category = video_category;
    }

    public int getVideo_collect_count() {
        return video_collect_count;
    }

    public void setVideo_collect_count(int video_collect_count) {
        this.video_collect_count = video_collect_count;
    }

    public int getVideo_comment_count() {
        return video_comment_count;
    }

    public void setVideo_comment_count(int video_comment_count) {
        this.video_comment_count = video_comment_count;
    }

    public int getVideo_question_count() {
        return video_question_count;
    }

    public void setVideo_question_count(int ideo_question_count) {
        this.video_question_count = ideo_question_count;
    }

    public int getVideo_note_count() {
        return video_note_count;
    }

    public void setVideo_note_count(int video_note_count) {
        this.video_note_count = video_note_count;
    }

    public float getVideo_score() {
        return video_score;
    }

    public void setVideo_score(float video_score) {
        this.video_score = video_score;
    }

    public String getCtime() {
        return ctime;
    }

    /**
     * Expects seconds since the epoch. Any text that does not parse, including the empty string
     * optString gives for a missing key, is stored unchanged instead.
     */
    public void setCtime(String ctime) {

        try {
            // Long.parseLong throws NumberFormatException for non-numeric text, which sends
            // control to the catch block below.
            long times = Long.parseLong(ctime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Multiplying by 1000 turns seconds into the milliseconds Date needs; 1000 seconds
            // becomes 1000000 ms. SimpleDateFormat formats in the JVM's default time zone, so the
            // same value can show a different day on another device.
            String date = formatter.format(new Date(times * 1000));
            this.ctime = date;

        } catch (Exception e) {
            e.printStackTrace();
            this.ctime = ctime;
        }
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public String getUtime() {
        return utime;
    }

    /**
     * Uses the same rules as setCtime: numeric seconds become yyyy-MM-dd, and anything else is
     * stored as given after the stack trace is printed.
     */
    public void setUtime(String utime) {
        try {
            long times = Long.parseLong(utime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = formatter.format(new Date(times * 1000));
            this.utime = date;

        } catch (Exception e) {
            e.printStackTrace();
            this.utime = utime;
        }

    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public void setVideo_intro(String video_intro) {
        this.video_intro = video_intro;
    }

    public String getListingtime() {
        return listingtime;
    }

    /**
     * Follows the same seconds-to-yyyy-MM-dd conversion as setCtime, with the same raw-string
     * fallback.
     */
    public void setListingtime(String listingtime) {
        try {
            long times = Long.parseLong(listingtime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = formatter.format(new Date(times * 1000));
            this.listingtime = date;

        } catch (Exception e) {
            e.printStackTrace();
            this.listingtime = listingtime;
        }
    }

    public String getUctime() {
        return uctime;
    }

    /**
     * Follows the same seconds-to-yyyy-MM-dd conversion as setCtime, with the same raw-string
     * fallback.
     */
    public void setUctime(String uctime) {
        try {
            long times = Long.parseLong(uctime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = formatter.format(new Date(times * 1000));
            this.uctime = date;

        } catch (Exception e) {
            e.printStackTrace();
            this.uctime = uctime;
        }
    }

    public String getBig_ids() {
        return big_ids;
    }

    /**
     * setCover overwrites this value, so any call to setCover made later replaces it.
     */
    public void setBig_ids(String big_ids) {
        this.big_ids = big_ids;
    }

    public String getMiddle_ids() {
        return middle_ids;
    }

    public void setMiddle_ids(String middle_ids) {
        this.middle_ids = middle_ids;
    }

    public String getSmall_ids() {
        return small_ids;
    }

    public void setSmall_ids(String small_ids) {
        this.small_ids = small_ids;
    }

    public int getOriginal_recommend() {
        return original_recommend;
    }

    public void setOriginal_recommend(int original_recommend) {
        this.original_recommend = original_recommend;
    }

    public int getVideo_order_count() {
        return video_order_count;
    }

    public void setVideo_order_count(int video_order_count) {
        this.video_order_count = video_order_count;
    }

    public int getVideo_tag_id() {
        return video_tag_id;
    }

    public void setVideo_tag_id(int video_tag_id) {
        this.video_tag_id = video_tag_id;
    }

    public String getTeaching_ids() {
        return teaching_ids;
    }

    public void setTeaching_ids(String teaching_ids) {
        this.teaching_ids = teaching_ids;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public HashMap<String, Integer> getMzprice() {
        return mzprice;
    }

    public void setMzprice(HashMap<String, Integer> mzprice) {
        this.mzprice = mzprice;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public String getAllow_review() {
        return allow_review;
    }

    public void setAllow_review(String allow_review) {
        this.allow_review = allow_review;
    }

    /**
     * Compares every field except my_title, cover, isBuy and required. Two courses that differ
     * only in those fields count as equal. cover is still covered indirectly whenever the image
     * ids mirror it.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        Courses other = (Courses) obj;
        if (big_ids == null) {
            if (other.big_ids != null)
                return false;
        } else if (!big_ids.equals(other.big_ids))
            return false;
        if (ctime == null) {
            if (other.ctime != null)
                return false;
        } else if (!ctime.equals(other.ctime))
            return false;
        if (endtime == null) {
            if (other.endtime != null)
                return false;
        } else if (!endtime.equals(other.endtime))
            return false;
        if (icon_type != other.icon_type)
            return false;
        if (id != other.id)
            return false;
        if (img_url == null) {
            if (other.img_url != null)
                return false;
        } else if (!img_url.equals(other.img_url))
            return false;
        if (is_activity != other.is_activity)
            return false;
        if (is_del != other.is_del)
            return false;
        if (is_original != other.is_original)
            return false;
        if (is_tlimit != other.is_tlimit)
            return false;
        if (iscollect != other.iscollect)
            return false;
        if (listingtime == null) {
            if (other.listingtime != null)
                return false;
        } else if (!listingtime.equals(other.listingtime))
            return false;
        if (middle_ids == null) {
            if (other.middle_ids != null)
                return false;
        } else if (!middle_ids.equals(other.middle_ids))
            return false;
        if (mzprice == null) {
            if (other.mzprice != null)
                return false;
        } else if (!mzprice.equals(other.mzprice))
            return false;
        if (original_recommend != other.original_recommend)
            return false;
        if (price != other.price)
            return false;
        if (small_ids == null) {
            if (other.small_ids != null)
                return false;
        } else if (!small_ids.equals(other.small_ids))
            return false;
        if (starttime == null) {
            if (other.starttime != null)
                return false;
        } else if (!starttime.equals(other.starttime))
            return false;
        if (teacher_id == null) {
            if (other.teacher_id != null)
                return false;
        } else if (!teacher_id.equals(other.teacher_id))
            return false;
        if (teaching_ids == null) {
            if (other.teaching_ids != null)
                return false;
        } else if (!teaching_ids.equals(other.teaching_ids))
            return false;
        if (uctime == null) {
            if (other.uctime != null)
                return false;
        } else if (!uctime.equals(other.uctime))
            return false;
        if (uid != other.uid)
            return false;
        if (utime == null) {
            if (other.utime != null)
                return false;
        } else if (!utime.equals(other.utime))
            return false;
        if (video_address == null) {
            if (other.video_address != null)
                return false;
        } else if (!video_address.equals(other.video_address))
            return false;
        if (video_category != other.video_category)
            return false;
        if (video_collect_count != other.video_collect_count)
            return false;
        if (video_comment_count != other.video_comment_count)
            return false;
        if (video_intro == null) {
            if (other.video_intro != null)
                return false;
        } else if (!video_intro.equals(other.video_intro))
            return false;
        if (video_note_count != other.video_note_count)
            return false;
        if (video_order_count != other.video_order_count)
            return false;
        if (video_question_count != other.video_question_count)
            return false;
        // Comparing the bit patterns makes NaN equal to NaN, and it makes 0.0f differ from -0.0f,
        // unlike the == operator.
        if (Float.floatToIntBits(video_score) != Float.floatToIntBits(other.video_score))
            return false;
        // Arrays.equals treats two null arrays as equal and otherwise compares length and each
        // element in order.
        if (!Arrays.equals(str_tag, other.str_tag))
            return false;
        if (video_tag_id != other.video_tag_id)
            return false;
        if (video_title == null) {
            if (other.video_title != null)
                return false;
        } else if (!video_title.equals(other.video_title))
            return false;
        if (allow_review == null) {
            if (other.allow_review != null)
                return false;
        } else if (!allow_review.equals(other.allow_review))
            return false;
        return true;
    }

    /**
     * Returning only id keeps the equals contract, because equals already requires equal ids.
     * Courses that share an id but differ in other fields land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
