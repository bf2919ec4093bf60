/*
 * Holds shared constants: action-name strings prefixed with the app package, and, in the nested
 * class what, int codes used as Message.what values. JieKouVolley sends the literal 2222241, which
 * equals HOTSPOT_error, when a request fails. The codes form clusters: small values below 2000,
 * often grouped as START, MISS and END triplets; a band from 2222221 to 2222348; and a chat band
 * from 201771701 to 201771710. A switch cannot hold two equal case labels, so check any new code
 * against every value here before use.
 */
package com.dalteria.ica.mob.cn.utils;

/**
 * <pre>
 *     desc   :消息类别
 * </pre>
 */

public class MessageType {

    public static final String ACTION_NOTIFICATION = "com.dalteria.ica.mob.cn.action.notification";//平台通知
    public static final String ACTION_NOTIFICATION_LOSEWEIGHT = "com.dalteria.ica.mob.cn.action.notification_loseweight";//减肥通知
    public static final String ACTION_NOTIFICATION_CUSTOMER = "com.dalteria.ica.mob.cn.action.notification_customer";//后台客服消息


    public static final String ACTION_KEFU_DIAN = "com.dalteria.ica.mob.cn.action.mainactivity";//客服后台提醒点


    public static final String ACTION_CHAT_CUSTOM = "com.dalteria.ica.mob.cn.action.chat_custom";//后台用户发来的消息，提醒以及改变聊天消息列表
    public static final String ACTION_WO = "com.dalteria.ica.mob.cn.action.PersonWoActivity";
    public static final String ACTION_ZHINAN = "com.dalteria.ica.mob.cn.action.zhinan";

    /**
     * The four music actions differ only after the music_ prefix, so a receiver must match the
     * whole string to tell pause, play, replay and stop apart.
     */
    public static final String ACTION_MUSIC_PAUSE = "com.dalteria.ica.mob.cn.action.music_pause";
    public static final String ACTION_MUSIC_PLAY = "com.dalteria.ica.mob.cn.action.music_play";
    public static final String ACTION_MUSIC_REPLAY = "com.dalteria.ica.mob.cn.action.music_replay";
    public static final String ACTION_MUSIC_STOP = "com.dalteria.ica.mob.cn.action.music_stop";


    /**
     * Message codes are referenced as MessageType.what.NAME, while LUNBO_PHONE sits on the outer
     * class.
     */
    public static final class what{
        public static final int chang_daojishi=201771710;

        /**
         * The chat codes fill 201771701 to 201771710 without gaps, so the next free value in this
         * band is 201771711.
         */
        public static final int CHAT_GETMSG = 201771701;//通知 主页面 多了一条消息

        public static final int CHAT_CLEAR_SUCCES = 201771706;//通知 聊天页面 清空聊天记录成功
        public static final int CHAT_GETMSG_ITEM = 201771705;//通过聊天获得一条消息，并且通知更新列表
        public static final int CHAT_SENDMSG = 201771703;//聊天时候  聊天测个人信息
        public static final int CHAT_SENDMSG_HISTORY = 201771709;//聊天时候发msg_chatbegin
        public static final int CHAT_TO_SENDMSG = 201771704;//进入聊天页面  发给聊天的list和客服的ｉｄ
        public static final int CHAT_ERROR = 201771702;//报错
        public static final int CHAT_SENDMSG_ERROR = 201771707;//报错

        public static final int CHAT_SENDMSG_TIMER = 201771708;//一段时间没有发过来消息，发个消息过去，提示不要回复了



        public static final int PICK_PHOTO_RESCODE_ME = 91;//选择照片
        public static final int TACK_PHOTO_RESCODE_ME = 92;//拍照

        /**
         * In this triplet, START 204 and MISS 205 are adjacent, but END jumps to 311.
         */
        public static final int GetCureByConditionRelobjectid_START = 204;
        public static final int GetCureByConditionRelobjectid_MISS = 205;//小程小辨中 特殊情况处理 获取病因功能
        public static final int GetCureByConditionRelobjectid_END = 311;
        public static final int FoodResult_Name = 600;
        /**
         * GetSysType uses the consecutive values 103, 104 and 105.
         */
        public static final int GetSysType_START = 103;
        public static final int GetSysType_MISS = 104;//获取系统类型
        public static final int GetSysType_END = 105;
        /**
         * DIALOG_SHOW opens the block from 2222221 to 2222233. Dialog, download, points, share and
         * login codes fill that block with no gaps, so a new code cannot go inside it.
         */
        public static final int DIALOG_SHOW=2222221;

        public static final int ShowWaiting = 401;
        public static final int WaitingOver = 402;
        public static final int HideBottomTabBar=970;
        public static final int ShowBottomTabBar=960;

        public static final int Putongjibing=141;
        /**
         * These two triplets are consecutive: 120 to 122, then 123 to 125.
         */
        public static final int GetBianZhengObjectList_START = 120;
        public static final int GetBianZhengObjectList_MISS = 121;//中医证型
        public static final int GetBianZhengObjectList_END = 122;
        public static final int GetBianZhengObjectListByParentID_START = 123;
        public static final int GetBianZhengObjectListByParentID_MISS = 124;
        public static final int GetBianZhengObjectListByParentID_END = 125;
        public static final int GetTangYaoObject_START = 135;
        public static final int GetTangYaoObject_MISS = 135;
        public static final int GetTangYaoObject_END = 135;
        public static final int GET_JinJiJiuZhi_START=142;
        public static final int GET_JinJiJiuZhi_MISS=144;
        public static final int GET_JinJiJiuZhi_END=143;
        /**
         * These two download codes sit in the 2222xxx band, away from the DownAPKFromNet triplet
         * at 714 to 716 further down.
         */
        public static final int DownAPKFromNet_TIAOZHUAN=2222223;
        public static final int DownAPKFromNet_END_too=2222222;

        /**
         * JieKouVolley sends HOTSPOT_error's value for a failure, but its success messages carry
         * 1111 rather than HOTSPOT_success.
         */
        public static final int HOTSPOT_success=2222240;
        public static final int HOTSPOT_error=2222241;
        public static final int HOTSPOT_yincang=2222242;

        /**
         * The search codes 2222345 to 2222348 directly follow SIGNIN_success at 2222344, which
         * belongs with SIGNIN even though it sits in this range.
         */
        public static final int SEARCH_success=2222345;
        public static final int SEARCH_shibai=2222346;
        public static final int SEARCH_error=2222347;
        public static final int SEARCH_word=2222348;

        public static final int SIGNIN=2222243;//签到
        public static final int SIGNIN_success=2222344;//签到积分结果
        public static final int FENXIANG=2222225;//确定分享
        public static final int FENXIANG_ERROR=2222233;//确定分享之后 结果
        public static final int FENXIANG_NO=2222226;//取消分享
        public static final int JIFEN_OK=2222224;//积分刷新


        public static final int LOG_success_checktoken=2222232;//token效性
        public static final int LOG_success_chaxun=2222231;//查询是否登陆过
        public static final int LOG_CHAXUN=2222227;//主动查询是否登陆过

        /**
         * The three login outcomes are 2222228 to 2222230, so one handler can tell failure,
         * exception and success apart.
         */
        public static final int LOG_shibai=2222228;//登陆结果
        public static final int LOG_yichang=2222229;//登陆结果
        public static final int LOG_success=2222230;//登陆结果



        /**
         * In the download triplets MISS has the lowest value and END the highest: 711 to 713 and
         * 714 to 716. GetNetUpdateTime continues the run at 717 to 719.
         */
        public static final int DownAPKFromNet_END = 716;
        public static final int DownAPKFromNet_Start = 715;
        public static final int DownAPKFromNet_MISS = 714;
        public static final int DownDBFromNet_END = 713;
        public static final int DownDBFromNet_Start = 712;
        public static final int DownDBFromNet_MISS = 711;
        public static final int GETHTTPCLIENTIP = 820;

        /**
         * This triplet is spaced as 700, 705 and 710, leaving gaps inside it.
         */
        public static final int GETOBJECTCURE_MISS = 705;
        public static final int GETOBJECTCURE_START = 700;
        public static final int GETOBJECTCURE_END = 710;

        public static final int GetNetUpdateTime_MISS = 717;
        public static final int GetNetUpdateTime_Start = 718;
        public static final int GetNetUpdateTime_END = 719;

        /**
         * Show and Hide pairs mostly sit near each other, for example ShowBuWei 408 with HideBuWei
         * 409, and ShowTerm 900 with HideTerm 910.
         */
        public static final int ShowSiJi = 950;
        public static final int ShowBuWei = 408;
        public static final int HideBuWei = 409;
        public static final int ShowContents = 301;
        public static final int ShowObject = 302;
        public static final int ShowResult= 303;
        public static final int ShowFangAn= 304;

        public static final int ShowTangYao= 306;
        public static final int ShowTongYongYe= 307;
        public static final int ShowZongLun= 308;
        public static final int HideZongLun= 309;

        public static final int Showjinjishengming= 1020;
        public static final int Hidejinjishengming= 1030;

        public static final int ShowTerm= 900;
        public static final int HideTerm= 910;
        public static final int ShowShare= 1000;
        public static final int HideShare= 1010;
        public static final int GetJinJiJiuZhi=500;
        public static final int GetListforcollect=1040;
        public static final int GetTangyaoforcollect=1050;
        /**
         * The regimen codes step by 50 from 1200 to 1450, with GetRegimenByID at 1100.
         */
        public static final int WEEK_REGIMEN_CONTENT=1250;
        public static final int ORDER_REGIMEN=1200;
        public static final int CANCEL_REGIMEN=1300;
        public static final int DINGZHI_REGIMEN_TITLE_NONE=1450;
        public static final int AlREADY_DINGZHI_REGIMEN=1350;
        public static final int AlREADY_DINGZHI_REGIMEN_CONTENT=1400;

        public static final int GetRegimenByID=1100;
    }

    /**
     * This constant sits outside the what class, so it is read as MessageType.LUNBO_PHONE. Its
     * value 131001 lies away from every other code here.
     */
    public static final int LUNBO_PHONE = 131001;

}
