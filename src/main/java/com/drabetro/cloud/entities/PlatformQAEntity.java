/*
 * Describes one question and its answer: who asked and which account it went to, the question
 * text, time and pictures, and the answer text, time and pictures. Three booleans sit beside the
 * lists and text and are set on their own, so nothing keeps them in step with the data they
 * describe.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question to a platform account and its answer.
 */
public class PlatformQAEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faqid;
    /**
     * Ties a follow-up question to another question by id; this class neither checks nor resolves
     * it.
     */
    private String parentid;
    /**
     * The asker fields (memberid, nickname, memberAvatar) and the account fields (accountId,
     * account_name, avatar) are separate Strings; none is looked up or checked.
     */
    private String memberid;
    private String accountId;
    private String account_name;
    private String avatar;
    private String type;
    /**
     * Kept as text, so callers compare strings; it stays null until set.
     */
    private String is_verify;
    private String nickname;
    private String memberAvatar;
    private String question;
    /**
     * createdStr and answertimeStr are preformatted text; nothing here parses them, so they can't
     * be compared as times without parsing.
     */
    private String createdStr;
    private ArrayList<String> question_thumbs;
    /**
     * Set apart from question_thumbs, so it can be true while that list is null or empty; readers
     * should test the list too.
     */
    private boolean hasQuestionThumbs;
    private String answer;
    private String answertimeStr;
    private ArrayList<String> answer_thumbs;
    /**
     * The same holds for answer_thumbs: the flag and the list are set separately.
     */
    private boolean hasAnswernThumbs;
    /**
     * Does not follow from answer: a non-null answer with hasAnswer false, or the reverse, is
     * possible, so pick one source of truth when drawing.
     */
    private boolean hasAnswer;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public ArrayList<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(ArrayList<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswertimeStr() {
        return answertimeStr;
    }

    public void setAnswertimeStr(String answertimeStr) {
        this.answertimeStr = answertimeStr;
    }

    public ArrayList<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(ArrayList<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public boolean isHasAnswernThumbs() {
        return hasAnswernThumbs;
    }

    public void setHasAnswernThumbs(boolean hasAnswernThumbs) {
        this.hasAnswernThumbs = hasAnswernThumbs;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }
}
