/*
 * Caches a test screen's data as one ORMLite row in db_maintestviewjson. The test type list, the
 * custom fortune and the free test list are stored as serialized blobs, while the main tips and
 * the huangli object have no annotation and so live only in memory. The list setters copy any List
 * into an ArrayList so each annotated field keeps a concrete Serializable type, and a null
 * argument stays null.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试界面
 */
@DatabaseTable(tableName = "db_maintestviewjson")
public class MainTestViewJson implements Serializable {
    /**
     * The generated id is a boxed Integer, so get_id returns zero before the row has been saved.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    // 主营活动
    private List<Smmaintip> smMainTips;
    // 三类测试分类
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<SmTestType> smTestTypes;
    // 自定义运势
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CustomFortuneJson customFortunejson;
    private HuangliJson huangliJson;
    // 免费测试
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<SmFreeInfo> smFreeInfos;

    /**
     * Returns the stored ArrayList itself, so changes the caller makes to it alter what the next
     * save writes.
     */
    public List<SmTestType> getSmTestTypes() {
        return smTestTypes;
    }

    public void setSmTestTypes(List<SmTestType> smTestTypes) {
        this.smTestTypes = smTestTypes == null ? null : new ArrayList<SmTestType>(smTestTypes);
    }

    public CustomFortuneJson getCustomFortunejson() {
        return customFortunejson;
    }

    public void setCustomFortunejson(CustomFortuneJson customFortunejson) {
        this.customFortunejson = customFortunejson;
    }

    public HuangliJson getHuangliJson() {
        return huangliJson;
    }

    public void setHuangliJson(HuangliJson huangliJson) {
        this.huangliJson = huangliJson;
    }

    public List<SmFreeInfo> getSmFreeInfos() {
        return smFreeInfos;
    }

    public void setSmFreeInfos(List<SmFreeInfo> smFreeInfos) {
        this.smFreeInfos = smFreeInfos == null ? null : new ArrayList<SmFreeInfo>(smFreeInfos);
    }

    /**
     * Returns zero if the Integer id has not been set or generated yet.
     */
    public int get_id() {
        return _id == null ? 0 : _id;
    }

    /**
     * The int is boxed on assignment, so get_id returns this value from then on, even before any
     * insert.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public List<Smmaintip> getSmMainTips() {
        return smMainTips;
    }

    public void setSmMainTips(List<Smmaintip> smMainTips) {
        this.smMainTips = smMainTips;
    }
}
