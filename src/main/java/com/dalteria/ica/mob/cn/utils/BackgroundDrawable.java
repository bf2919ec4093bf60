/*
 * Picks a mipmap drawable id for a label by comparing the text with string resources one by one,
 * returning the first match's image, or jijiuzhishi when none match. Several labels share an
 * image, so the mapping is many-to-one.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;

import com.dalteria.ica.mob.cn.R;

public class BackgroundDrawable {
    /**
     * Matching is on resolved text, so str must be in the same language as context's resources; a
     * label from another locale falls through to the default. str must not be null, since
     * str.equals would throw NullPointerException. One call may resolve every string in the chain.
     */
    public static int getDrawable(Context context, String str){
        // If two of these string resources have the same text, only the earlier branch can match,
        // so order matters when adding labels.
        if (str.equals(context.getString(R.string.ertongjibing))) {
            return R.mipmap.zl_ertong;
        } else if (str.equals(context.getString(R.string.ertongbingzheng))) {
            // ertongbingzheng shares zl_ertong with ertongjibing; each later jibing and bingzheng
            // pair also shares one image.
            return R.mipmap.zl_ertong;
        } else if (str.equals(context.getString(R.string.putongjibing))) {
            return R.mipmap.putong;
        } else if (str.equals(context.getString(R.string.putongbingzheng))) {
            return R.mipmap.putong;
        } else if (str.equals(context.getString(R.string.pifujibing))) {
            return R.mipmap.zl_center_pifujibing;
        } else if (str.equals(context.getString(R.string.pifubingzheng))) {
            return R.mipmap.zl_center_pifujibing;
        } else if (str.equals(context.getString(R.string.nanxingjibing))) {
            return R.mipmap.zl_center_nanxingjibing;
        } else if (str.equals(context.getString(R.string.nanxingbingzheng))) {
            return R.mipmap.zl_center_nanxingjibing;
        } else if (str.equals(context.getString(R.string.nvxingjibing))) {
            return R.mipmap.zl_center_nvxing;
        } else if (str.equals(context.getString(R.string.nvxingbingzheng))) {
            return R.mipmap.zl_center_nvxing;
        } else if (str.equals(context.getString(R.string.toubu))) {
            return R.mipmap.zl_center_head;
        } else if (str.equals(context.getString(R.string.jingbu))) {
            // jingxiangbu, further down, returns this same zl_center_jingzhuii.
            return R.mipmap.zl_center_jingzhuii;
        } else if (str.equals(context.getString(R.string.xiongfubu))) {
            return R.mipmap.zl_center_xiong;
        } else if (str.equals(context.getString(R.string.yaobu))) {
            return R.mipmap.zl_center_yao;
        } else if (str.equals(context.getString(R.string.xiafubu))) {
            return R.mipmap.zl_center_xiafu;
        } else if (str.equals(context.getString(R.string.sizhi))) {
            return R.mipmap.zl_center_sizhi;
        } else if (str.equals(context.getString(R.string.pifubing))) {
            // pifubing is a third label for zl_center_pifujibing, after pifujibing and
            // pifubingzheng.
            return R.mipmap.zl_center_pifujibing;
        } else if (str.equals(context.getString(R.string.xingbing))) {
            return R.mipmap.zl_center_xingbing;
        } else if (str.equals(context.getString(R.string.shangbanzu))) {
            return R.mipmap.zl_center_shangbanzu;
        }
        else if (str.equals(context.getString(R.string.buwei_yangxinjiannao))) {
            return R.mipmap.buwei_yangxinjiannao;
        } else if (str.equals(context.getString(R.string.buwei_toufa))) {
            // buwei_toufa reuses zl_center_nvxing, the image of the nvxing labels.
            return R.mipmap.zl_center_nvxing;
        } else if (str.equals(context.getString(R.string.buwei_mianbu))) {
            return R.mipmap.buwei_mianbu;
        } else if (str.equals(context.getString(R.string.buwei_yanjing))) {
            return R.mipmap.buwei_yanjing;
        } else if (str.equals(context.getString(R.string.buwei_erbi))) {
            return R.mipmap.buwei_erbi;
        } else if (str.equals(context.getString(R.string.buwei_kouqiang))) {
            return R.mipmap.buwei_kouqiang;
        } else if (str.equals(context.getString(R.string.buwei_pifu))) {
            return R.mipmap.buwei_pifu;
        } else if (str.equals(context.getString(R.string.buwei_xingti))) {
            return R.mipmap.buwei_xingti;
        } else if (str.equals(context.getString(R.string.buwei_jizhui_sizhi))) {
            return R.mipmap.buwei_jizhui_sizhi;
        } else if (str.equals(context.getString(R.string.buwei_shouzu))) {
            // buwei_shouzu reuses zl_center_sizhi, the image for sizhi.
            return R.mipmap.zl_center_sizhi;
        } else if (str.equals(context.getString(R.string.buwei_zangfu))) {
            return R.mipmap.buwei_zangfu;
        } else if (str.equals(context.getString(R.string.buwei_jingluo))) {
            return R.mipmap.buwei_jingluo;
        } else if (str.equals(context.getString(R.string.buwei_xuemai))) {
            return R.mipmap.buwei_xuemai;
        } else if (str.equals(context.getString(R.string.buwei_shengzhixitong))) {
            return R.mipmap.buwei_shengzhixitong;
        }
        else if (str.equals(context.getString(R.string.jingxiangbu))) {
            return R.mipmap.zl_center_jingzhuii;
        }
        else if (str.equals(context.getString(R.string.yaobeibu))){
            return R.mipmap.buwei_yaobeibu;
        }
        else if(str.equals(context.getString(R.string.eryin))){
            return R.mipmap.eryin;
        }
        else if(str.equals(context.getString(R.string.quanshen))){
            return R.mipmap.buwei_body;
        }
        else if(str.equals(context.getString(R.string.shenzhi))){
            return R.mipmap.neuro;
        }
        else if(str.equals(context.getString(R.string.xianchangjiuzhi))){
            return R.mipmap.xianchangjijiu;
        }
        else if(str.equals(context.getString(R.string.jijiuzhishi))){
            return R.mipmap.jijiuzhishi;
        }
        else if(str.equals(context.getString(R.string.jiatingjijiubao))){
            return R.mipmap.jiatingjijiubao;
        }
        else {
            // Same id as the jijiuzhishi branch, so a caller cannot tell an unknown or misspelled
            // label from that one.
            return R.mipmap.jijiuzhishi;
        }
    }
}
