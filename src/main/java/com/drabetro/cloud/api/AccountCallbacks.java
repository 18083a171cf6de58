/*
 * Groups the callback interfaces through which asynchronous requests hand back their outcome.
 * Every interface extends BaseCallback, which carries onFailure(String). All but EmptyCallback and
 * PraiseCallback add one onSuccess that takes the parsed result, either an entity or a List of
 * entities. Any implementer can report errors through the shared BaseCallback type while its
 * success path stays typed. The outer class has no members of its own, and nested interfaces are
 * implicitly static with implicitly public methods, so those modifiers change nothing.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.BrokeDetailItem;
import com.drabetro.cloud.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.CitynameList;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultMyQuestionDataEntity;
import com.drabetro.cloud.entities.ConsultSlideNewsEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.ConsultTwoDepartmentDetailEntity;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GoodDetailEntityData;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentInteractEntityData;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.entities.IntegarlMallIndexEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreitemEntyty;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformNewsEntity;
import com.drabetro.cloud.entities.PlatformQADetailEntity;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;

import java.util.List;

public class AccountCallbacks {

    /**
     * This is the sole failure channel: any object implementing one of the callbacks below can be
     * held as a BaseCallback when only the error message matters.
     */
    public static interface BaseCallback {
        void onFailure(String message);
    }

    /**
     * Its success type is the same as RegisterCallback's, so one class implementing both needs a
     * single onSuccess(AccountEntity) to serve login and registration alike.
     */
    public static interface LoginCallback extends BaseCallback {
        void onSuccess(AccountEntity result);
    }

    /**
     * ResultAckCallback, BaseResultCallback, PlainResultCallback, SimpleResultCallback,
     * ExchangeCallback, LiveResultCallback, LiveSignupCallback and UploadResultCallback share
     * onSuccess(BaseResultEntity). They are still distinct types, so an instance of one cannot be
     * passed where another is expected.
     */
    public static interface ResultAckCallback extends BaseCallback {
        void onSuccess(BaseResultEntity result);
    }

    public static interface RegisterCallback extends BaseCallback {
        void onSuccess(AccountEntity result);
    }

    /**
     * Declares no onSuccess, so implementers only hear about failures; PraiseCallback has the same
     * shape.
     */
    public static interface EmptyCallback extends BaseCallback {

    }

    public static interface BaseResultCallback extends BaseCallback {

        void onSuccess(BaseResultEntity result);
    }

    /**
     * FindPasswordCallback, VerificationCodeCallback and SocialLoginCallback each take a distinct
     * entity type, so their implementations cannot be swapped for one another.
     */
    public static interface FindPasswordCallback extends BaseCallback {

        void onSuccess(FindPasswordEntity result);
    }

    public static interface VerificationCodeCallback extends BaseCallback {

        void onSuccess(VerificationCodeEntity result);
    }

    public static interface SocialLoginCallback extends BaseCallback {

        void onSuccess(SocialLoginEntity result);
    }

    public static interface PlainResultCallback extends BaseCallback {

        void onSuccess(BaseResultEntity result);
    }

    public static interface SimpleResultCallback extends BaseCallback {

        void onSuccess(BaseResultEntity result);
    }

    //获取启动接口
    public static interface StartCallback extends BaseCallback {
        void onSuccess(StartEntity mStartEntity);
    }

    /**
     * DetailAdCallback and AdCallback take different ad entities: DetailAdEntity here and AdEntity
     * further down.
     */
    public static interface DetailAdCallback extends BaseCallback {

        void onSuccess(DetailAdEntity adEntity);
    }

    public static interface ImportantNewsCallback extends BaseCallback {

        void onSuccess(ImportantNewsEntity importantNewsItemEntity);
    }

    /**
     * The broke callbacks are split by result, with menus, items, lists, details and publish
     * replies each getting their own entity. BrokeListCallback takes NewsBrokeItemEntity, the same
     * type as NewsBrokeItemCallback further down.
     */
    public static interface BrokeMenuCallback extends BaseCallback {
        void onSuccess(BrokeMenuEntity menuItemEntity);
    }

    public static interface BrokeItemCallback extends BaseCallback {
        void onSuccess(BrokeItemEntity brokeItemEntity);
    }

    public static interface BrokeListCallback extends BaseCallback {
        void onSuccess(NewsBrokeItemEntity brokeItemEntity);
    }

    public static interface BrokeDetailCallback extends BaseCallback {
        void onSuccess(BrokeDetailItem brokeDetailItem);
    }

    public static interface BrokePublishCallback extends BaseCallback {
        void onSuccess(BrokePublish brokePublish);
    }

    public static interface ExchangeCallback extends BaseCallback {
        void onSuccess(BaseResultEntity baseResultEntity);
    }

    /**
     * Declares no onSuccess, unlike PlatformPraiseCallback, which receives a PlatformCommon.
     */
    public static interface PraiseCallback extends BaseCallback {
    }

    /**
     * Despite its broad name, DetailCallback receives IntegarlAdvDetailEntityData, not a generic
     * detail entity.
     */
    public static interface DetailCallback extends BaseCallback {
        void onSuccess(IntegarlAdvDetailEntityData integarlAdvDetailEntityData);
    }

    public static interface ExchangeRecordCallback extends BaseCallback {

        void onSuccess(ExchangeRecordGoodListEntity exchangeRecordGoodListEntity);
    }

    public static interface PersonalCallback extends BaseCallback {
        void onSuccess(PersonalEntity personalEntity);
    }

    public static interface AdCallback extends BaseCallback {

        void onSuccess(AdEntity adEntity);
    }

    /**
     * PlatformActionCallback shares PlatformCommon as its result with AttentionCallback,
     * CancelAttentionCallback, PlatformPraiseCallback, ContentShareCallback and QaSubmitCallback,
     * yet each one is a separate type.
     */
    public static interface PlatformActionCallback extends BaseCallback {
        void onSuccess(PlatformCommon platformCommon);
    }

    /**
     * ServiceLoadCallback receives ServiceRecommendEntity, while ServiceListCallback below gets
     * PersonalMoreitemEntyty.
     */
    public static interface ServiceLoadCallback extends BaseCallback {
        void onSuccess(ServiceRecommendEntity serviceRecommendEntity);
    }

    /**
     * The parameter is named editableMenuEntity but its type is PersonalMoreitemEntyty; parameter
     * names in an interface do not bind implementations.
     */
    public static interface ServiceListCallback extends BaseCallback {
        void onSuccess(PersonalMoreitemEntyty editableMenuEntity);
    }

    /**
     * BaseMemberCallback passes a BaseMemberEntity. It is unrelated to the BaseResultEntity
     * callbacks despite the shared Base prefix.
     */
    public static interface BaseMemberCallback extends BaseCallback {
        void onSuccess(BaseMemberEntity baseMemberEntity);
    }

    public static interface IntegarlMallCallback extends BaseCallback {
        void onSuccess(IntegarlMallIndexEntity result);
    }

    /**
     * GoodDetailCallback takes GoodDetailEntityData, a separate type from the
     * IntegarlMallIndexEntity used by IntegarlMallCallback.
     */
    public static interface GoodDetailCallback extends BaseCallback {

        void onSuccess(GoodDetailEntityData goodDetailEntity);
    }

    //新闻接口
    public static interface NewsCallback extends BaseCallback {
        /**
         * Receives NewsDetailEntity, the same result type as NewsDetailCallback, though the two
         * interfaces cannot stand in for each other.
         */
        public void onSuccess(NewsDetailEntity mNewsentity);
    }

    /**
     * MenuListCallback delivers one MenuListEntity, unlike MenuChildListCallback, which receives a
     * List of MenuChildEntity.
     */
    public static interface MenuListCallback extends BaseCallback {
        public void onSuccess(MenuListEntity mMenuListEntity);
    }

    //专区分类接口
    public static interface SpecialItemListCallback extends BaseCallback {
        public void onSuccess(SpecialItemListEntity mAllSpecialEntity);
    }

    //城市分类接口
    public static interface CitynameListCallback extends BaseCallback {
        public void onSuccess(CitynameList mCitynameEntity);

        @Override
        public void onFailure(String message);
    }

    //城市信息
    public static interface CityCallback extends BaseCallback {
        public void onSuccess(CityEntity entity);
    }

    //定位城市列表接口
    public static interface LocationListCallback extends BaseCallback {
        /**
         * Delivers a List<LocationEntity> directly rather than a wrapper entity, so the
         * implementation handles the collection itself.
         */
        public void onSuccess(List<LocationEntity> result);
    }

    public static interface IndicatorCallback extends BaseCallback {
        /**
         * IndicatorEntity declares the nested Indicator type that IndicatorTypeAdapter displays.
         */
        void onSuccess(IndicatorEntity indicatorEntity);
    }

    //图文直播接口
    public static interface LiveContentCallback extends BaseCallback {
        void onSuccess(LiveContentEntity liveContentEntity);
    }

    //视频直播列表接口
    public static interface TvLivesCallback extends BaseCallback {
        void onSuccess(TvLivesEntity tvlivesEntity);
    }

    //视频直播详情接口
    public static interface StatisticsCallback extends BaseCallback {
        /**
         * Despite its name, the result is TvLivesDetailEntity, so implementations receive that
         * detail type and not a statistics-specific one.
         */
        void onSuccess(TvLivesDetailEntity tvLivesDetailEntity);
    }

    /**
     * LiveCommentCallback and LiveCommonAltCallback both receive LiveCommonEntity, while
     * LiveResultCallback between them takes a BaseResultEntity instead.
     */
    public static interface LiveCommentCallback extends BaseCallback {
        void onSuccess(LiveCommonEntity tvLiveCommentEntity);
    }

    public static interface LiveResultCallback extends BaseCallback {
        void onSuccess(BaseResultEntity praiseResultEntity);
    }

    public static interface LiveCommonAltCallback extends BaseCallback {
        void onSuccess(LiveCommonEntity complaintResultEntity);
    }

    public static interface LiveDetailCallback extends BaseCallback {
        void onSuccess(LiveDetailItem liveDetailEntity);
    }

    /**
     * ReadmeLoadCallback gets ReadmeEntity, and ReadmeNewsCallback later gets
     * ReadmeNewsItemEntity; the two are not interchangeable.
     */
    public static interface ReadmeLoadCallback extends BaseCallback {
        void onSuccess(ReadmeEntity readmeEntity);
    }

    public static interface NewsItemCallback extends BaseCallback {
        /**
         * The parameter is named readmeEntity but carries a NewsItemEntity; go by the declared
         * type.
         */
        void onSuccess(NewsItemEntity readmeEntity);
    }

    public static interface NewsDetailCallback extends BaseCallback {
        void onSuccess(NewsDetailEntity newsDetailEntity);
    }

    public static interface RecommendNewsItemCallback extends BaseCallback {
        void onSuccess(RecommendNewsItemEntity recommendNewsItemEntity);
    }

    public static interface ReadmeNewsCallback extends BaseCallback {
        void onSuccess(ReadmeNewsItemEntity readmeEntity);
    }

    public static interface LiveSignupCallback extends BaseCallback {
        void onSuccess(BaseResultEntity signupResultEntity);
    }

    public static interface GalleryCallback extends BaseCallback {
        void onSuccess(GalleryDeailEntity galleryDeailEntity);
    }

    /**
     * UploadQueryCallback gets its own UploadQueryEntity, while UploadResultCallback below
     * receives only a BaseResultEntity.
     */
    public static interface UploadQueryCallback extends BaseCallback {
        void onSuccess(UploadQueryEntity queryEntity);
    }

    public static interface UploadResultCallback extends BaseCallback {
        void onSuccess(BaseResultEntity resultEntity);
    }

    //二维码
    public static interface TwoWeiCallback extends BaseCallback {
        /**
         * TwoWeiCallback and TwoWeiConfigCallback take different entities: TwoWeiEntity here and
         * TwoWeiConfigEntity later.
         */
        void onSuccess(TwoWeiEntity twoweiEntity);
    }

    public static interface NewsBrokeItemCallback extends BaseCallback {
        void onSuccess(NewsBrokeItemEntity newsBrokeItemEntity);
    }

    /**
     * NewBrokeDetailCallback uses NewBrokeDetailItem, a different type from the BrokeDetailItem
     * taken by BrokeDetailCallback.
     */
    public static interface NewBrokeDetailCallback extends BaseCallback {
        void onSuccess(NewBrokeDetailItem brokeDetailItem);
    }

    public static interface BrokeSettingCallback extends BaseCallback {
        void onSuccess(NewsBrokeSettingItem brokeSettingItem);
    }

    /**
     * Receives a plain List<NewBrokeItem>; like the other list callbacks, it has no wrapper
     * entity.
     */
    public static interface NewBrokeItemListCallback extends BaseCallback {
        void onSuccess(List<NewBrokeItem> list);
    }

    //平台接口
    public static interface PlatformCallback extends BaseCallback {
        /**
         * PlatformCallback and PlatformListCallback both take PlatformEntity but remain separate
         * types.
         */
        public void onSuccess(PlatformEntity mPlatformEntity);
    }

    /**
     * DeptTypeListCallback and MenuChildListCallback pass lists directly. MenuChildListCallback
     * carries MenuChildEntity, the row type MenuChildAdapter renders.
     */
    public static interface DeptTypeListCallback extends BaseCallback {
        public void onSuccess(List<DeptTypeEntity> mDeptTypeEntity);
    }

    public static interface MenuChildListCallback extends BaseCallback {
        public void onSuccess(List<MenuChildEntity> mMenuChildEntity);
    }

    /**
     * PlatformRefreshCallback, PlatformSearchCallback and PlatformTypeListCallback each receive
     * their own platform entity type.
     */
    public static interface PlatformRefreshCallback extends BaseCallback {
        public void onSuccess(PlatformMainEntity mPlatformMainEntity);
    }

    public static interface PlatformSearchCallback extends BaseCallback {
        public void onSuccess(PlatformListEntity mPlatformListEntity);
    }

    public static interface PlatformTypeListCallback extends BaseCallback {
        public void onSuccess(PlatformTypeListEntity mPlatformTypeListEntity);
    }

    public static interface PlatformListCallback extends BaseCallback {
        public void onSuccess(PlatformEntity platformEntity);
    }

    public static interface AttentionCallback extends BaseCallback {
        public void onSuccess(PlatformCommon platformCommon);
    }

    public static interface CancelAttentionCallback extends BaseCallback {
        public void onSuccess(PlatformCommon platformCommon);
    }

    public static interface PlatformPraiseCallback extends BaseCallback {
        public void onSuccess(PlatformCommon platformCommon);
    }

    public static interface ContentShareCallback extends BaseCallback {
        public void onSuccess(PlatformCommon platformCommon);
    }

    /**
     * PlatformNewsCallback and PlatformAskBarCallback deliver their own entities instead of the
     * shared PlatformCommon.
     */
    public static interface PlatformNewsCallback extends BaseCallback {
        public void onSuccess(PlatformNewsEntity mPlatformNewsEntity);
    }

    public static interface PlatformAskBarCallback extends BaseCallback {
        public void onSuccess(PlatformAskBarEntity mPlatformAskBarEntity);
    }

    //问答详情接口
    public static interface PlatformQADetailCallback extends BaseCallback {
        public void onSuccess(PlatformQADetailEntity mPlatformQADetailEntity);
    }

    public static interface QaSubmitCallback extends BaseCallback {
        public void onSuccess(PlatformCommon mPlatformQaSubmitEntity);
    }

    public static interface TwoWeiConfigCallback extends BaseCallback {
        public void onSuccess(TwoWeiConfigEntity mTwoWeiConfig);
    }

    public static interface VideoUrlCallback extends BaseCallback {
        public void onSuccess(WeiboVideoEntity mWeiboVideo);
    }

    /**
     * MyInviteCallback, InviteCodeListener and InviteSettingCallback each take a different entity
     * type, even though they are declared side by side.
     */
    public static interface MyInviteCallback extends BaseCallback {
        public void onSuccess(MyInviteEntity mInviteEntity);
    }

    /**
     * Named Listener, but bound by the same onFailure and onSuccess pair as the callbacks.
     */
    public static interface InviteCodeListener extends BaseCallback {
        public void onSuccess(InviteCodeEntity mInviteCode);
    }

    /**
     * WeatherCallback passes a WeatherEntity. It sits among the invite callbacks but shares
     * nothing with them beyond BaseCallback.
     */
    public static interface WeatherCallback extends BaseCallback {
        public void onSuccess(WeatherEntity mWeatherEntity);
    }

    //邀请设置
    public static interface InviteSettingCallback extends BaseCallback {
        public void onSuccess(InviteSettingEntity mInviteSettingEntity);
    }

    //填写邀请码
    public static interface InputInviteListener extends BaseCallback {
        /**
         * InputInviteListener and InviteActivityListener both receive InputInviteEntity yet are
         * distinct types, so a handler meant for one cannot be passed as the other.
         */
        public void onSuccess(InputInviteEntity mInputInviteEntity);
    }

    public static interface InviteActivityListener extends BaseCallback {
        public void onSuccess(InputInviteEntity mInputInviteEntity);
    }

    /**
     * The consult callbacks each take their own Consult entity type, so results from different
     * consult requests cannot be handed to the wrong handler.
     */
    public static interface ConsultStartDataCallback extends BaseCallback {
        public void onSuccess(ConsultStartDataEntity mConsultStartDataEntity);
    }

    public static interface ConsultSlideNewsCallback extends BaseCallback {
        public void onSuccess(ConsultSlideNewsEntity mConsultSlideNewsEntity);
    }

    public static interface ConsultTwoDepartmentDetailCallback extends BaseCallback {
        public void onSuccess(ConsultTwoDepartmentDetailEntity mConsultTwoDepartmentDetailEntity);
    }

    public static interface ConsultMyQuestionCallback extends BaseCallback {
        public void onSuccess(ConsultMyQuestionDataEntity mConsultMyQuestionDataEntity);
    }

    public static interface ConsultDetailCallback extends BaseCallback {
        public void onSuccess(ConsultDetailEntity mConsultDetailEntity);
    }

    /**
     * The government callbacks likewise each take their own entity, GovermentMenuEntityList,
     * GovermentHallEntity and GovermentInteractEntityData, spelled as declared.
     */
    public static interface GovernmentMenuCallback extends BaseCallback {
        public void onSuccess(GovermentMenuEntityList mGovermentMenuEntityList);
    }

    public static interface GovernmentHallCallback extends BaseCallback {
        public void onSuccess(GovermentHallEntity mGovermentHallEntity);
    }

    public static interface GovernmentInteractCallback extends BaseCallback {
        public void onSuccess(GovermentInteractEntityData governmentInteractEntity);
    }

    /**
     * Like most callbacks here, it pairs the inherited onFailure with one typed onSuccess, here
     * for MyBuDingEntity.
     */
    public static interface MyBuDingCallback extends BaseCallback {
        public void onSuccess(MyBuDingEntity myBuDing);
    }
}
