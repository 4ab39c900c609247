/*
 * Converts server JSON, either parsed org.json objects or raw JSON strings, into the app's
 * response and bean objects through independent static methods that share no state. The methods
 * returning a ...Res object first copy msg and result from the top level, then walk one or more
 * arrays, building one bean per element and appending it to the response's list in array order.
 * Every method catches any Exception and returns what it had built up to that point. The methods
 * that return a response object, together with check and simpleView, never return null. posting,
 * profile, targetProfile and comment2 return null when they fail before their bean is created.
 */
package com.elratra.kleo2.network;

import com.elratra.kleo2.adapter.CommentAdapter;
import com.elratra.kleo2.network.bean.CheckBean;
import com.elratra.kleo2.network.bean.CommentBean;
import com.elratra.kleo2.network.bean.NewsBean;
import com.elratra.kleo2.network.bean.NoteBean;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.network.bean.SideMenuBean;
import com.elratra.kleo2.network.response.CommentRes;
import com.elratra.kleo2.network.response.LoginRes;
import com.elratra.kleo2.network.response.NewsRes;
import com.elratra.kleo2.network.response.NoteRes;
import com.elratra.kleo2.network.response.PostingRes;
import com.elratra.kleo2.network.response.SideMenuRes;
import com.elratra.kleo2.network.response.SubscribeRes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各型のNetworkResponseに対する変換を行うClassです。
 */
public class JsonAdapterImpl {

	/**
	 * Flattens a sectioned feed into response.post, taking sections in array order and then each
	 * section's list in order. How a section's items become beans depends on its type and
	 * callback. A section without a "list" adds nothing, even when it has options. tcount and
	 * callback are copied as sent; the number of beans in post is counted from list entries, not
	 * from tcount.
	 */
	public static PostingRes postingList(JSONObject jsonResult) {
		PostingRes response = new PostingRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");				// 結果値
			response.tcount = JSONTools.getInt(jsonResult, "tcount");
			response.callback = JSONTools.getString(jsonResult, "callback");		// callback

			// When "sections" is missing or JSON null the loop is skipped, so post stays empty
			// while msg, result, tcount and callback are still filled.
			if (!jsonResult.isNull("sections") && jsonResult.has("sections")) {
				JSONArray sections = jsonResult.getJSONArray("sections");
				int sections_count = sections.length();

				for (int i = 0; i < sections_count; ++i) {
					JSONObject section = sections.getJSONObject(i);

					// sectionの場所
					String type = JSONTools.getString(section, "type");						// type
					// The section callback picks the branch for non-carousel sections: only the
					// exact value "search" switches to the profile path below.
					String callback = JSONTools.getString(section, "callback");				// callback
					// sectionのoptionの場所
					String optionTitle = "";
					String optionMoreTitle = "";
					String optionGrouping = "";
					String optionTag = "";

					if (!section.isNull("option") && section.has("option")) {
						JSONObject sectionOption = section.getJSONObject("option");				// option

						optionTitle = JSONTools.getString(sectionOption, "title");	// option.title
						optionMoreTitle = JSONTools.getString(sectionOption, "more_title");	// option.more_title
						optionGrouping = JSONTools.getString(sectionOption, "grouping");	// option.grouping
						optionTag = JSONTools.getString(sectionOption, "tag");	// option.tag

					}

					// Inside one section, type and callback are fixed, so every item of a list
					// takes the same branch.
					if (!section.isNull("list") && section.has("list")) {
						JSONArray postings = section.getJSONArray("list");				// list
						int posting_count = postings.length();

						// list structure initialize
						PostingBean postingBean = null;

						for (int j = 0; j < posting_count; ++j) {
							if (type.equals("HORIZONTAL_CAROUSEL")) {
								// Every item is a bean of its own in the card's group. The first item's
								// bean is also the card; the last item's pass copies the section options
								// onto it and adds it to response.post, so a carousel of any size gives
								// a single entry in the result list.
								PostingBean itemBean = new PostingBean();
								// Example: a list of three items. At j=0 item A is created and
								// becomes the card. At j=1 and j=2, items B and C join A.group. At
								// j=2, A receives the section options and is added to post,
								// leaving A.group as [A, B, C].
								if (j == 0) {
									// first list
									postingBean = itemBean;
									postingBean.type = type;										// type
								}
								{                                                                // list 추가
									JSONObject posting = postings.getJSONObject(j);
									itemBean.pid = JSONTools.getInt(posting, "pid");                                    // pid
									itemBean.title = JSONTools.getString(posting, "title");                                // title
									itemBean.subTitle = JSONTools.getString(posting, "subtitle");                    // subtitle
									itemBean.thumbnail_s = JSONTools.getString(posting, "thumbnail_s");                // thumbnail_s
									itemBean.thumbnail_r = JSONTools.getString(posting, "thumbnail_r");                // thumbnail_r
									itemBean.name = JSONTools.getString(posting, "name");                                // name
									itemBean.description = JSONTools.getString(posting, "description");                // description
									itemBean.mid = JSONTools.getString(posting, "mid");                                // mid
									itemBean.profile_img = JSONTools.getString(posting, "profile_img");                // profile_img
									itemBean.tags = JSONTools.getString(posting, "tags");                                // tags
									itemBean.isScrap = JSONTools.getInt(posting, "isScrap");                                // isScrap
									itemBean.isLike = JSONTools.getInt(posting, "isLike");                                // isLike
									itemBean.regdate = JSONTools.getString(posting, "regdate");                    // regdate
									itemBean.special = JSONTools.getString(posting, "special");                    // special

									// This runs once per item, including the card itself at j ==
									// 0, so the card's group size equals the list length.
									postingBean.group.add(itemBean);
								}
								// A one-item list passes both the j == 0 and the last-item checks
								// in the same pass, so a single-item carousel still becomes a
								// card.
								if (j == posting_count - 1) {
									//마지막 리스트에 option적용 후 전송
									postingBean.optionTitle = optionTitle;
									postingBean.optionMoreTitle = optionMoreTitle;
									postingBean.optionGrouping = optionGrouping;
									postingBean.optionTag = optionTag;
									response.post.add(postingBean);
								}
							} else {
								// For a "search" callback the profile fields come from the
								// top-level response, not from list item j, and type is taken from
								// callback instead of the section type. The profile is added once,
								// on the first item.
								if (callback.equals("search")) {
									// search의 경우 최상위 결과에서 프로필을 읽음
									postingBean = new PostingBean();
									postingBean.type = callback;

									postingBean.mid = JSONTools.getString(jsonResult, "mid");                            // uid
									postingBean.name = JSONTools.getString(jsonResult, "name");							    // 사용자명
									postingBean.profile_img = JSONTools.getString(jsonResult, "profile_img");            // 프로파일 이미지 경로
									postingBean.introduce = JSONTools.getString(jsonResult, "introduce");                // 사용자 소개글
									postingBean.isSubscribe = JSONTools.getInt(jsonResult, "isSubscribe");                // 구독 여부
									postingBean.count_posting = JSONTools.getInt(jsonResult, "count_posting");            // 기사 카운트
									postingBean.count_pub = JSONTools.getInt(jsonResult, "count_pub");                    // 구독자 카운트
									postingBean.count_sub = JSONTools.getInt(jsonResult, "count_sub");

									// Only the first pass adds its bean, so n list items give
									// exactly one profile entry.
									if (j == 0) response.post.add(postingBean);

								} else {
									// An ordinary section gives one bean per list item, typed with
									// the section type. introduce is read per item here, which the
									// bookMark and posting methods do not do.
									postingBean = new PostingBean();
									postingBean.type = type;                            // type

									JSONObject posting = postings.getJSONObject(j);
									postingBean.pid = JSONTools.getInt(posting, "pid");                                    // pid
									postingBean.title = JSONTools.getString(posting, "title");                                // title
									postingBean.subTitle = JSONTools.getString(posting, "subtitle");                    // subtitle
									postingBean.thumbnail_s = JSONTools.getString(posting, "thumbnail_s");                // thumbnail_s
									postingBean.thumbnail_r = JSONTools.getString(posting, "thumbnail_r");                // thumbnail_r
									postingBean.name = JSONTools.getString(posting, "name");                                // name
									postingBean.description = JSONTools.getString(posting, "description");                // description
									postingBean.mid = JSONTools.getString(posting, "mid");                                // mid
									postingBean.profile_img = JSONTools.getString(posting, "profile_img");                // profile_img
									postingBean.tags = JSONTools.getString(posting, "tags");                                // tags
									postingBean.isScrap = JSONTools.getInt(posting, "isScrap");                                // isScrap
									postingBean.isLike = JSONTools.getInt(posting, "isLike");                                // isLike
									postingBean.regdate = JSONTools.getString(posting, "regdate");                    // regdate
									postingBean.special = JSONTools.getString(posting, "special");                    // special
									postingBean.introduce = JSONTools.getString(posting, "introduce");                // 사용자 소개글

									response.post.add(postingBean);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached after a normal finish or a swallowed exception. In the second case post keeps
		// the beans added before the failure. A carousel whose last item was never reached adds no
		// card, because a card is added only on its last item.
		return response;
	}

	/**
	 * Builds one SideMenuBean per "menus" entry, in order. GROUP entries also get a list of child
	 * beans; everything else stays flat.
	 */
	public static SideMenuRes sideMenu(JSONObject jsonResult) {
		SideMenuRes response = new SideMenuRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");				// 結果値
			response.callback = JSONTools.getString(jsonResult, "callback");		// callback

			if (!jsonResult.isNull("menus") && jsonResult.has("menus")) {
				JSONArray menus = jsonResult.getJSONArray("menus");				// menu bean create
				int menus_count = menus.length();

				for (int i = 0; i < menus_count; ++i) {
					JSONObject menu = menus.getJSONObject(i);

					SideMenuBean sideMenuBean = new SideMenuBean();

					sideMenuBean.type = JSONTools.getString(menu, "type") ;
					sideMenuBean.title = JSONTools.getString(menu, "title");
					sideMenuBean.level = JSONTools.getInt(menu, "level");
					sideMenuBean.head = JSONTools.getString(menu, "head");
					sideMenuBean.tail = JSONTools.getString(menu, "tail");
					sideMenuBean.tail_extended = JSONTools.getString(menu, "tail_extended");
					sideMenuBean.action= JSONTools.getString(menu, "action");
					sideMenuBean.hint = JSONTools.getString(menu, "hint");
					sideMenuBean.extended = JSONTools.getString(menu, "extended");

					// Children are read only when type is exactly "GROUP" and "submenus" is
					// present and not JSON null. Nesting stops at one level: a child bean reads
					// neither "extended" nor its own "submenus".
					if (sideMenuBean.type.equals("GROUP") && !menu.isNull("submenus") && menu.has("submenus")) {
						// GROUP menu
						JSONArray submenus = menu.getJSONArray("submenus");			// submenu bean create

						for (int j = 0; j < submenus.length(); j++) {
							// Sub group menu
							JSONObject submenu = submenus.getJSONObject(j);
							SideMenuBean sideSubMenuBean = new SideMenuBean();

							sideSubMenuBean.type= JSONTools.getString(submenu, "type");
							sideSubMenuBean.title = JSONTools.getString(submenu, "title");
							sideSubMenuBean.level = JSONTools.getInt(submenu, "level");
							sideSubMenuBean.head = JSONTools.getString(submenu, "head");
							sideSubMenuBean.tail = JSONTools.getString(submenu, "tail");
							sideSubMenuBean.tail_extended = JSONTools.getString(submenu, "tail_extended");
							sideSubMenuBean.action= JSONTools.getString(submenu, "action");
							sideSubMenuBean.hint = JSONTools.getString(submenu, "hint");

							sideMenuBean.submenus.add(sideSubMenuBean);
						}
					}
					// Each top-level menu is added once, after its children, whether or not it is
					// a group.
					response.menus.add(sideMenuBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Copies scount and rcount as sent and maps every "list" entry to a NoteBean in order. The
	 * number of beans is not checked against either count.
	 */
	public static NoteRes note(JSONObject jsonResult) {
		NoteRes response = new NoteRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");			// 結果値
			response.scount = JSONTools.getInt(jsonResult, "scount");
			response.rcount = JSONTools.getInt(jsonResult, "rcount");
			response.callback = JSONTools.getString(jsonResult, "callback");    // callback

			if (!jsonResult.isNull("list") && jsonResult.has("list")) {
				JSONArray list = jsonResult.getJSONArray("list");
				int list_count = list.length();

				for (int i = 0; i < list_count; ++i) {
					JSONObject listObject = list.getJSONObject(i);

					NoteBean noteBean = new NoteBean();

					noteBean.owner = JSONTools.getString(listObject, "owner");
					noteBean.state = JSONTools.getString(listObject, "state");
					noteBean.mid = JSONTools.getString(listObject, "mid");
					noteBean.name = JSONTools.getString(listObject, "name");
					noteBean.profile_img = JSONTools.getString(listObject, "profile_img");
					noteBean.readed = JSONTools.getInt(listObject, "readed");
					noteBean.message = JSONTools.getString(listObject, "message");
					noteBean.regdate = JSONTools.getString(listObject, "regdate");
					noteBean.msgid = JSONTools.getInt(listObject, "msgid");
					noteBean.introduce = JSONTools.getString(listObject, "introduce");

					response.list.add(noteBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Reads a flat "list" with no sections or options and turns each element into one bean. This
	 * is unlike postingList, where carousel sections group several items into one card.
	 */
	public static PostingRes bookMark(JSONObject jsonResult) {
		PostingRes response = new PostingRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");				// 結果値
			response.tcount = JSONTools.getInt(jsonResult, "tcount");
			response.callback = JSONTools.getString(jsonResult, "callback");		// callback

			if (!jsonResult.isNull("list") && jsonResult.has("list")) {
				JSONArray postings = jsonResult.getJSONArray("list");
				int posting_count = postings.length();

				for (int j = 0; j < posting_count; ++j) {
					PostingBean postingBean = new PostingBean();

					// Every bean gets the enum constant's name as its string type, so code that
					// branches on the type string treats bookmarks as list-group items. introduce
					// is not read here.
					postingBean.type = PostingRes.SectionType.LIST_GROUP.toString();

					JSONObject posting = postings.getJSONObject(j);
					postingBean.pid = JSONTools.getInt(posting, "pid");                                    // pid
					postingBean.title = JSONTools.getString(posting, "title");                                // title
					postingBean.subTitle = JSONTools.getString(posting, "subtitle");                    // subtitle
					postingBean.thumbnail_s = JSONTools.getString(posting, "thumbnail_s");                // thumbnail_s
					postingBean.thumbnail_r = JSONTools.getString(posting, "thumbnail_r");                // thumbnail_r
					postingBean.name = JSONTools.getString(posting, "name");                                // name
					postingBean.description = JSONTools.getString(posting, "description");                // description
					postingBean.mid = JSONTools.getString(posting, "mid");                                // mid
					postingBean.profile_img = JSONTools.getString(posting, "profile_img");                // profile_img
					postingBean.regdate = JSONTools.getString(posting, "regdate");                    // regdate
					postingBean.isLike = JSONTools.getInt(posting, "isLike");                                // isLike
					postingBean.isScrap = JSONTools.getInt(posting, "isScrap");                                // isScrap
					postingBean.tags = JSONTools.getString(posting, "tags");                                // tags
					postingBean.special = JSONTools.getString(posting, "special");                    // special

					response.post.add(postingBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Parses a JSON string into one PostingBean. The bean is created only after parsing succeeds,
	 * so an unparsable string returns null. A failure on a later field returns the partly filled
	 * bean. special and introduce are not read.
	 */
	public static PostingBean posting(String hint) {
		PostingBean postingBean = null;
		try {
			JSONObject jsonResult = new JSONObject(hint);
			postingBean = new PostingBean();

			postingBean.pid = JSONTools.getInt(jsonResult, "pid");                                    // pid
			postingBean.title = JSONTools.getString(jsonResult, "title");                                // title
			postingBean.subTitle = JSONTools.getString(jsonResult, "subtitle");                    // subtitle
			postingBean.thumbnail_s = JSONTools.getString(jsonResult, "thumbnail_s");                // thumbnail_s
			postingBean.thumbnail_r = JSONTools.getString(jsonResult, "thumbnail_r");                // thumbnail_r
			postingBean.name = JSONTools.getString(jsonResult, "name");                                // name
			postingBean.description = JSONTools.getString(jsonResult, "description");                // description
			postingBean.mid = JSONTools.getString(jsonResult, "mid");                                // mid
			postingBean.profile_img = JSONTools.getString(jsonResult, "profile_img");                // profile_img
			postingBean.tags = JSONTools.getString(jsonResult, "tags");                                // tags
			postingBean.regdate = JSONTools.getString(jsonResult, "regdate");                    // regdate
			postingBean.isLike = JSONTools.getInt(jsonResult, "isLike");                                // isLike
			postingBean.isScrap = JSONTools.getInt(jsonResult, "isScrap");                                // isScrap

		} catch (Exception e) {
		}
		return postingBean;
	}

	/**
	 * Same rules as posting, but for profile fields at the top level of the string. Null means the
	 * string did not parse.
	 */
	public static ProfileBean profile(String hint) {
		ProfileBean bean = null;
		try {
			JSONObject jsonResult = new JSONObject(hint);
			bean = new ProfileBean();
			bean.mid = JSONTools.getString(jsonResult, "mid");                                    //에디션 id
			bean.name = JSONTools.getString(jsonResult, "name");                                //사용자명
			bean.profile_img = JSONTools.getString(jsonResult, "profile_img");                //프로파일 이미지 경로
			bean.introduce = JSONTools.getString(jsonResult, "introduce");                    //사용자 소개글
			bean.isSubscribe = JSONTools.getInt(jsonResult, "isSubscribe");                    //구독 여부
			bean.count_posting = JSONTools.getInt(jsonResult, "count_posting");                //기사 카운트
			bean.count_pub = JSONTools.getInt(jsonResult, "count_pub");                                //구독자 카운트
			bean.count_sub = JSONTools.getInt(jsonResult, "count_sub");

		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * Reads profile fields nested under "data" in an already parsed object. getJSONObject throws
	 * when "data" is absent, JSON null or not an object, and so does a null obj. In all these
	 * cases the method returns null because the bean has not yet been created.
	 */
	public static ProfileBean targetProfile(JSONObject obj) {
		ProfileBean bean = null;
		try {
			JSONObject jsonResult = obj.getJSONObject("data");
			bean = new ProfileBean();
			bean.mid = JSONTools.getString(jsonResult, "mid");                                    //에디션 id
			bean.name = JSONTools.getString(jsonResult, "name");                                //사용자명
			bean.profile_img = JSONTools.getString(jsonResult, "profile_img");                //프로파일 이미지 경로
			bean.introduce = JSONTools.getString(jsonResult, "introduce");                    //사용자 소개글
			bean.isSubscribe = JSONTools.getInt(jsonResult, "isSubscribe");                    //구독 여부
			bean.count_posting = JSONTools.getInt(jsonResult, "count_posting");                //기사 카운트
			bean.count_pub = JSONTools.getInt(jsonResult, "count_pub");                                //구독자 카운트
			bean.count_sub = JSONTools.getInt(jsonResult, "count_sub");

		} catch (Exception e) {
		}
		return bean;
	}

	/**
	 * Here "data" is an array of profiles. Each bean gets only name, introduce, mid and
	 * profile_img; isSubscribe and the counts are not set. Unlike the feed methods, no callback is
	 * read.
	 */
	public static SubscribeRes subscribe(JSONObject jsonResult) {
		SubscribeRes response = new SubscribeRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");				// 結果値
			response.tcount = JSONTools.getInt(jsonResult, "tcount");

			if (!jsonResult.isNull("data") && jsonResult.has("data")) {
				JSONArray profiles = jsonResult.getJSONArray("data");
				int posting_count = profiles.length();

				for (int j = 0; j < posting_count; ++j) {
					ProfileBean profileBean = new ProfileBean();

					JSONObject profile = profiles.getJSONObject(j);
					profileBean.name = JSONTools.getString(profile, "name");                    //Name
					profileBean.introduce = JSONTools.getString(profile, "introduce");            //Introduce
					profileBean.mid = JSONTools.getString(profile, "mid");                        //Mid
					profileBean.profile_img = JSONTools.getString(profile, "profile_img");        //Profile_img

					response.profiles.add(profileBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Merges up to three arrays into response.comments in a fixed order. "data" comes first,
	 * always tagged COMMENT_TYPE_2. "mylist" comes next and "list" last, both tagged with the
	 * caller's type. The mcount argument only decides whether mylist is read.
	 */
	public static CommentRes comment(JSONObject jsonResult, int type, int mcount) {
		CommentRes response = new CommentRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");            // 결과값
			response.tcount = JSONTools.getInt(jsonResult, "tcount");            // total 카운트
			response.ttcount = JSONTools.getInt(jsonResult, "ttcount");

			if (!jsonResult.isNull("data") && jsonResult.has("data")) {
				JSONArray comments = jsonResult.getJSONArray("data");
				int comment_count = comments.length();
				// response.mcount first takes the data length and is overwritten below whenever
				// mylist is read. Example: data has 3 entries, mylist 2, list 5. With mcount 0,
				// comments holds 10 entries in the order 3, 2, 5, and response.mcount is 2. With
				// mcount 4, mylist is skipped: comments holds 8 entries and response.mcount is 3.
				response.mcount = comment_count;

				for (int j = 0; j < comment_count; ++j) {
					CommentBean commentBean = new CommentBean();

					JSONObject comment = comments.getJSONObject(j);

					commentBean.type = CommentAdapter.COMMENT_TYPE_2;
					commentBean.cno = JSONTools.getInt(comment, "cno");                    // cno
					commentBean.pid = JSONTools.getInt(comment, "pid");                    // pid
					commentBean.edition = JSONTools.getString(comment, "edition");                    // editionid
					commentBean.comment = JSONTools.getString(comment, "comment");                    // 댓글 내용
					commentBean.regdate = JSONTools.getString(comment, "regdate");    // 날짜
					commentBean.mid = JSONTools.getString(comment, "mid");                // mid
					commentBean.profile_img = JSONTools.getString(comment, "profile_img");    // profile_img
					commentBean.name = JSONTools.getString(comment, "name");                // name
					commentBean.count_reply = JSONTools.getInt(comment, "count_reply");        // count_reply

					response.comments.add(commentBean);
				}
			}
			// Any nonzero mcount skips mylist entirely. response.mcount then keeps the data
			// length, or its value from CommentRes when data is absent too.
			if (!jsonResult.isNull("mylist") && jsonResult.has("mylist") && mcount == 0) {
				JSONArray comments = jsonResult.getJSONArray("mylist");
				int comment_count = comments.length();
				response.mcount = comment_count;

				for (int j = 0; j < comment_count; ++j) {
					CommentBean commentBean = new CommentBean();

					JSONObject comment = comments.getJSONObject(j);

					commentBean.type = type;
					commentBean.cno = JSONTools.getInt(comment, "cno");                    // cno
					commentBean.pid = JSONTools.getInt(comment, "pid");                    // pid
					commentBean.edition = JSONTools.getString(comment, "edition");                    // editionid
					commentBean.comment = JSONTools.getString(comment, "comment");                    // 댓글 내용
					commentBean.regdate = JSONTools.getString(comment, "regdate");    // 날짜
					commentBean.mid = JSONTools.getString(comment, "mid");                // mid
					commentBean.profile_img = JSONTools.getString(comment, "profile_img");    // profile_img
					commentBean.name = JSONTools.getString(comment, "name");                // name
					commentBean.count_reply = JSONTools.getInt(comment, "count_reply");        // count_reply
					response.comments.add(commentBean);
				}
			}

			// The list array adds entries but never changes response.mcount.
			if (!jsonResult.isNull("list") && jsonResult.has("list")) {
				JSONArray comments = jsonResult.getJSONArray("list");
				int comment_count = comments.length();

				for (int j = 0; j < comment_count; ++j) {
					CommentBean commentBean = new CommentBean();

					JSONObject comment = comments.getJSONObject(j);

					commentBean.type = type;
					commentBean.cno = JSONTools.getInt(comment, "cno");                    // cno
					commentBean.pid = JSONTools.getInt(comment, "pid");                    // pid
					commentBean.edition = JSONTools.getString(comment, "edition");                    // editionid
					commentBean.comment = JSONTools.getString(comment, "comment");                    // 댓글 내용
					commentBean.regdate = JSONTools.getString(comment, "regdate");    // 날짜
					commentBean.mid = JSONTools.getString(comment, "mid");                // mid
					commentBean.profile_img = JSONTools.getString(comment, "profile_img");    // profile_img
					commentBean.name = JSONTools.getString(comment, "name");                // name
					commentBean.count_reply = JSONTools.getInt(comment, "count_reply");        // count_reply

					response.comments.add(commentBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Reads a single comment object under "data", typed with the caller's type. The result is null
	 * when "data" is missing or JSON null, or when getJSONObject throws because data is not an
	 * object.
	 */
	public static CommentBean comment2(JSONObject jsonResult, int type) {
		CommentBean commentBean = null;
		try {
			if (!jsonResult.isNull("data") && jsonResult.has("data")) {
				JSONObject comments = jsonResult.getJSONObject("data");
				commentBean = new CommentBean();
				commentBean.type = type;
				commentBean.cno = JSONTools.getInt(comments, "cno");                    // cno
				commentBean.pid = JSONTools.getInt(comments, "pid");                    // pid
				commentBean.edition = JSONTools.getString(comments, "edition");                    // editionid
				commentBean.comment = JSONTools.getString(comments, "comment");                    // 댓글 내용
				commentBean.regdate = JSONTools.getString(comments, "regdate");    // 날짜
				commentBean.mid = JSONTools.getString(comments, "mid");                // mid
				commentBean.profile_img = JSONTools.getString(comments, "profile_img");    // profile_img
				commentBean.name = JSONTools.getString(comments, "name");                // name
				commentBean.count_reply = JSONTools.getInt(comments, "count_reply");        // count_reply
			}
		} catch (Exception e) {
		}
		return commentBean;
	}

	/**
	 * Handles a profile search result. Each element becomes a PostingBean typed "PROFILE" that
	 * carries only profile fields, with none of the posting fields.
	 */
	public static PostingRes search(JSONObject jsonResult) {
		PostingRes response = new PostingRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");                // 결과값
			response.tcount = JSONTools.getInt(jsonResult, "tcount");                // total 카운트
			response.callback = JSONTools.getString(jsonResult, "callback");

			// With neither key present, post stays empty. When both are present, "list" wins and
			// "data" is ignored.
			if (!jsonResult.has("list") && !jsonResult.has("data")) {
			} else {
				JSONArray postings;
				if (jsonResult.has("list")) {
					postings = jsonResult.getJSONArray("list");
				} else {
					postings = jsonResult.getJSONArray("data");
				}

				int posting_count = postings.length();

				for (int j = 0; j < posting_count; ++j) {
					JSONObject posting = postings.getJSONObject(j);
					PostingBean postingBean = new PostingBean();

					// Common
					postingBean.type = "PROFILE";                                   // 안드로이드 내부 처리용 변수

					// 등록자 정보
					postingBean.mid = JSONTools.getString(posting, "mid");                            // uid
					postingBean.name = JSONTools.getString(posting, "name");                         //사용자명
					postingBean.profile_img = JSONTools.getString(posting, "profile_img");            //프로파일 이미지 경로
					postingBean.introduce = JSONTools.getString(posting, "introduce");                //사용자 소개글
					postingBean.isSubscribe = JSONTools.getInt(posting, "isSubscribe");                //구독 여부
					postingBean.count_posting = JSONTools.getInt(posting, "count_posting");            //기사 카운트
					postingBean.count_pub = JSONTools.getInt(posting, "count_pub");                    //구독자 카운트
					postingBean.count_sub = JSONTools.getInt(posting, "count_sub");

					response.post.add(postingBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Fills a LoginRes from the status fields and, on success, from the user object under "data".
	 */
	public static LoginRes login(JSONObject jsonResult) {
		LoginRes response = new LoginRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");                    // 結果値
			response.result = JSONTools.getInt(jsonResult, "result");                        // 結果値
			// income is first taken from the top level. If result is 200 and "data" exists, it is
			// overwritten with data's income.
			response.income = JSONTools.getString(jsonResult, "income");                    // 수입

			// Only result 200 with a "data" key fills the user fields. Example: result 401 leaves
			// the response with only msg, result and the top-level income.
			if (response.result == 200) {
				if (jsonResult.has("data")) {
					JSONObject login = jsonResult.getJSONObject("data");

					response.mid = JSONTools.getString(login, "mid");                            // 에디션id
					response.name = JSONTools.getString(login, "name");                        // 사용자명
					response.profile_img = JSONTools.getString(login, "profile_img");            // profile image
					response.edition = JSONTools.getString(login, "edition");
					response.state = JSONTools.getString(login, "state");
					response.introduce = JSONTools.getString(login, "introduce");                // 에디션 소개글
					response.income = JSONTools.getString(login, "income");                        // 수입
					response.gender = JSONTools.getString(login, "gender");                        // 성별
					// authkey is read from the top level, not from "data", yet it is still set
					// only on the success path above.
					response.authkey = JSONTools.getString(jsonResult, "authkey");    // Auth key
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Maps each "list" entry to a NewsBean in order. tcount is copied as sent and is not checked
	 * against the list length.
	 */
	public static NewsRes news(JSONObject jsonResult) {
		NewsRes response = new NewsRes();
		try {
			response.resultMsg = JSONTools.getString(jsonResult, "msg");
			response.result = JSONTools.getInt(jsonResult, "result");                // 결과값
			response.tcount = JSONTools.getInt(jsonResult, "tcount");                // total 카운트

			if (jsonResult.has("list")) {
				JSONArray newsArray = jsonResult.getJSONArray("list");
				int news_count = newsArray.length();

				for (int j = 0; j < news_count; ++j) {
					JSONObject news = newsArray.getJSONObject(j);
					NewsBean newsBean = new NewsBean();

					newsBean.newsid = JSONTools.getInt(news, "newsid");                    // 뉴스id
					newsBean.mid = JSONTools.getString(news, "mid");                    // mid
					newsBean.title = JSONTools.getString(news, "title");                    // 제목
					newsBean.subtitle = JSONTools.getString(news, "subtitle");                    // 서브제목
					newsBean.regdate = JSONTools.getString(news, "regdate");                    // 날짜
					newsBean.name = JSONTools.getString(news, "name");                    // 유저명
					newsBean.profile_img = JSONTools.getString(news, "profile_img");                    // 유저 프로파일 이미지
					newsBean.context = JSONTools.getString(news, "context");                    // 뉴스 상세 text

					response.list.add(newsBean);
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Never returns null. Without "data" the bean is returned with none of these fields set.
	 * countComment and countLike are read here and in no other method.
	 */
	public static PostingBean simpleView(JSONObject jsonResult) {
		PostingBean response = new PostingBean();
		try {
			if (jsonResult.has("data")) {
				JSONObject data = jsonResult.getJSONObject("data");
				response.pid = JSONTools.getInt(data, "pid");                                    // pid
				response.title = JSONTools.getString(data, "title");                    // 제목
				response.subTitle = JSONTools.getString(data, "subtitle");                    // 서브제목
				response.regdate = JSONTools.getString(data, "regdate");                    // 날짜
				response.thumbnail_s = JSONTools.getString(data, "thumbnail_s");            // thumbnail_s
				response.thumbnail_r = JSONTools.getString(data, "thumbnail_r");                    // thumbnail_r
				response.description = JSONTools.getString(data, "description");                    // description
				response.mid = JSONTools.getString(data, "mid");            // mid
				response.name = JSONTools.getString(data, "name");
				response.profile_img = JSONTools.getString(data, "profile_img");
				response.tags = JSONTools.getString(data, "tags");
				response.isScrap = JSONTools.getInt(data, "isScrap");
				response.isLike = JSONTools.getInt(data, "isLike");
				response.countComment = JSONTools.getInt(data, "countComment");
				response.countLike = JSONTools.getInt(data, "countLike");
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Copies the flat top-level fields into a CheckBean. msg goes to the bean's msg field, while
	 * the ...Res methods store it in resultMsg. The bean is returned even if a read fails.
	 */
	public static CheckBean check(JSONObject jsonResult) {
		CheckBean response = new CheckBean();
		try {
			response.msg = JSONTools.getString(jsonResult, "msg");                    // 結果値
			response.result = JSONTools.getInt(jsonResult, "result");                    // 結果値
			response.alert = JSONTools.getString(jsonResult, "alert");
			response.and_ver = JSONTools.getString(jsonResult, "and_ver");
			response.and_link = JSONTools.getString(jsonResult, "and_link");

		} catch (Exception e) {
		}
		return response;
	}
}
