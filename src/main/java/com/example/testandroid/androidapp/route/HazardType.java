package com.example.testandroid.androidapp.route;

/**
 * INVISIBLE is the type every new HazardLayer starts with.
 */
public enum HazardType {
    INVISIBLE,
    TURB_LEVEL2,     //本厚涡流强度-湍流层-中度
    TURB_LEVEL1,     //本厚涡流强度-湍流层-轻度
    ICE_LEVEL2,      //积冰强度-中度积冰
    ICE_LEVEL1,      //积冰强度-轻度积冰
    CAT_LEVEL2,      //本厚涡流强度-卷流层-中度
    CAT_LEVEL1,      //本厚涡流强度-卷流层-轻度
    CB_LEVEL2,       //对流云底高-积雨云
    CB_LEVEL1        //对流云底高-浓积云
}
