/*
 * Holds static pairs of icon and title tables for six menus, plus a small holder of a position and
 * a name. In each pair the icon at index i goes with the title at index i. The pairs are 10/10,
 * 4/4, 4/4, 4/4, 4/4 and 4/4 long. A static counter is raised by one constructor only.
 */
package app.list;

import com.solvotra.yst.R;

public class MenuData {
    /**
     * Parallel to homeTitles: both have ten entries and are matched by index.
     */
    public static int[] homeIcons = new int[] {R.drawable.shiwu, R.drawable.yaoshan, R.drawable.jibing, R.drawable.zhengzhuang, R.drawable.jijiu, R.drawable.zwtijian, R.drawable.manbing, R.drawable.xuewei, R.drawable.daoyin, R.drawable.huxi};
    public static String[] homeTitles = new String [] {"食物速查", "养生药膳", "疾病速查","症状速查", "急救知识", "自我体检", "慢病指导", "穴位疗法", "导引疗法", "呼吸疗法"};

    public static int[] subIcons = new int[] {R.drawable.shiwu, R.drawable.yaoshan, R.drawable.cha, R.drawable.yingyangsu};
    public static String[] subTitles = new String [] {"食物速查", "养生药膳", "养生茶", "营养素"};

    public static int[] herbIcons = new int[] {R.drawable.zhongcaoyao, R.drawable.yaowu, R.drawable.jibing, R.drawable.zhengzhuang};
    public static String[] herbTitles = new String [] {"中草药", "中成药", "疾病速查", "症状速查"};

    public static int[] checkupIcons = new int[] {R.drawable.tijian, R.drawable.jijiu, R.drawable.zwtijian, R.drawable.manbing};
    public static String[] checkupTitles = new String [] {"体检报告", "急救知识", "自我体检", "慢病指导"};

    public static int[] acupointIcons = new int[] {R.drawable.xuewei, R.drawable.daoyin, R.drawable.huxi, R.drawable.yinyue};
    public static String[] acupointTitles = new String [] {"穴位疗法", "导引疗法", "呼吸疗法", "音乐疗法"};

    public static int[] knowledgeIcons = new int[] {R.drawable.zhongyi, R.drawable.xingti, R.drawable.wuqu, R.drawable.wenda};
    public static String[] knowledgeTitles = new String [] {"中医知识", "形体保健", "养生误区", "养生问答"};

    /**
     * Static, so one count is shared by all instances. Only the three-argument constructor
     * increments it.
     */
    public static int instanceCount = 0;

    public int position;
    public String name;

    /**
     * Stores only name: position keeps its default 0 and instanceCount is unchanged.
     */
    public MenuData(int position, String name) {
        this.name = name;
    }

    public MenuData(int position, String name, String url) {
        this.position = position;
        this.name = name;

        // Although written through this, the field is static, so the shared class-wide count goes
        // up.
        this.instanceCount++;
    }
}
