/*
 * Holds Android resource IDs as int constants, grouped into nested classes for strings, view IDs,
 * colors, drawables and styles, and layouts, so other code can refer to resources by these names.
 * Some entries are fixed integer literals and others copy their value from the generated R class.
 * Nothing here has state or behavior; each class is only a namespace for constants.
 */
package app.resources;

import com.jaltalor.game.R;

/** Resources 类 */
public final class Resources {
    /** Resources.Strings 类 */
    public static final class Strings {
        /** 获取字符串的ID */
        public static final int 确定_btn_confirm=2131623987;
        /**
         * The literal IDs in this group are fixed numbers, so they keep their value even when the
         * build assigns new numbers in R, and they must be changed by hand if the resource table
         * changes.
         */
        public static final int 查询到的判决和裁决_btn_querythedecidedandtheruling=2131624005;
        public static final int 扎根于劳动法的经验法则_textview_empiricalrulesrootedinlabourlaw=2131623999;
        public static final int 生效时间_textview_effectivetime=2131623997;
        public static final int 法规介绍_textview_lawintroduction=2131623996;
        public static final int 查询到的编章节条_btn_querythesecallsthesectionofthearticle=2131624002;
        public static final int 返回地址_button_address=2131623992;
        public static final int 标题_button_title=2131623993;
        public static final int 法条推荐_btn_lawrecommendation=2131623986;
        public static final int 多个法规_btn_morethanoneregulation=2131623998;
        public static final int app_name=2131623963;
        public static final int 查询到的司法解释_btn_queryforjudicialinterpretation=2131623988;
        /**
         * From here on, each value is read from R.string and follows whatever number the build
         * generates. Snake_case and camelCase pairs, such as privacy_content and privacyContent,
         * read separate R fields, so they are not aliases of one resource.
         */
        public static final int privacy_content = R.string.privacy_content;
        public static final int user_agreement = R.string.user_agreement;
        public static final int privacy_policy = R.string.privacy_policy;
        public static final int privacyContent = R.string.privacyContent;
        public static final int userAgreement = R.string.userAgreement;
        public static final int privacyPolicy = R.string.privacyPolicy;
        public static final int refuse_tip = R.string.refuse_tip;
        
    }

    /** Resources.Ids 类 */
    public static final class Ids {
        /** 获取组件ID */
        public static final int btn_confirm=2131230820;
        /**
         * These literals follow the same rule as the fixed string IDs above: they do not follow
         * changes in R.
         */
        public static final int WebView=2131230981;
        public static final int querythethelawrelevant=2131230959;
        public static final int lawsearchActivity=2131230853;
        public static final int lawcontentActivity=2131230850;
        public static final int mywebview=2131230965;
        public static final int barBack=2131230826;
        public static final int ImageView1=2131230829;
        public static final int TextView1=2131230788;
        public static final int content=2131230876;
        public static final int TextView2=2131230787;
        public static final int barTitle=2131230823;
        /**
         * These entries come from R.id, and the underscore and camelCase names, such as
         * privacy_text and privacyText, point at different view IDs.
         */
        public static final int privacy_panel = R.id.privacy_panel;
        public static final int privacy_text = R.id.privacy_text;
        public static final int btn_disagree = R.id.btn_disagree;
        public static final int btn_agree = R.id.btn_agree;
        public static final int privacyEntry = R.id.privacyEntry;
        public static final int privacyText = R.id.privacyText;
        public static final int confirmButton = R.id.confirmButton;
        
    }

    /** Resources.Values 类 */
    public static final class Values {
        /** 获取值的ID */
        public static final int value=2131034148;
        /**
         * link_color and linkColor read two separate R.color fields, so changing one resource does
         * not affect the other.
         */
        public static final int link_color = R.color.link_color;
        public static final int linkColor = R.color.linkColor;
    
    }

    /** Resources.Drawables 类 */
    public static final class Drawables {
        /** 获取图片的ID */
        public static final int drawable=2131689634;
        /**
         * The value comes from R.style, not from R.drawable, so it names a style resource.
         */
        public static final int dialogTheme = R.style.dialogTheme;
    
    }

    /** Resources.Layouts 类 */
    public static final class Layouts {
        /** 获取布局的ID */
        public static final int 法条推荐_layout_lawrecommend=2131427358;
        public static final int 查询到的编章节条_layout_queryforthesectionarticle=2131427383;
        public static final int 扎根于劳动法的经验法则_layout_empiricalrulesrootedinlabourlaw=2131427357;
        public static final int 法规介绍_layout_lawintroduction=2131427356;
        public static final int 查询到的判决和裁决_layout_queryforjudgmentsanddecisions=2131427361;
        /**
         * These layout entries come from R.layout. The Java names privacyFloat and privacyDialog
         * map to the resource names privacy_float and privacy_dialog.
         */
        public static final int overlay = R.layout.overlay;
        public static final int splash = R.layout.splash;
        public static final int privacyFloat = R.layout.privacy_float;
        public static final int privacyDialog = R.layout.privacy_dialog;
        
    }
}
