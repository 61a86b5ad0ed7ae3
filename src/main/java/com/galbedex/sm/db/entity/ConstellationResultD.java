package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The type Constellation result d.
 */
@DatabaseTable(tableName = "db_cons_result_double")
public class ConstellationResultD implements Serializable {
    /**
     * ORMLite assigns this id on insert, so leave it null for new rows.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String relation_name;//关系名称
    @DatabaseField
    private String assessment;//评估
    /**
     * Unlike the other columns, this field has no accessor and is not set by the full constructor.
     */
    @DatabaseField
    private String distance;//三个等级的评语
    @DatabaseField
    private String distance_close;//相近度
    @DatabaseField
    private String distance_middle;//中等度
    @DatabaseField
    private String distance_far;//相远度
    @DatabaseField
    private String distance_no;//悬殊度
    /**
     * Changing this id breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -7993510583864217809L;

    /**
     * Gets id.
     *
     * @return Value id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets id.
     * <p>
     * id
     *
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets relation_name.
     *
     * @return Value relation_name
     */
    public String getRelation_name() {
        return relation_name;
    }

    /**
     * Sets relation_name.
     * <p>
     * relation_name
     *
     * @param relation_name relation_name
     */
    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    /**
     * Gets assessment.
     *
     * @return Value assessment
     */
    public String getAssessment() {
        return assessment;
    }

    /**
     * Sets assessment.
     * <p>
     * assessment
     *
     * @param assessment assessment
     */
    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    /**
     * Gets distance_close.
     *
     * @return Value distance_close
     */
    public String getDistance_close() {
        return distance_close;
    }

    /**
     * Sets distance_close.
     * <p>
     * distance_close
     *
     * @param distance_close distance_close
     */
    public void setDistance_close(String distance_close) {
        this.distance_close = distance_close;
    }

    /**
     * Gets distance_middle.
     *
     * @return Value distance_middle
     */
    public String getDistance_middle() {
        return distance_middle;
    }

    /**
     * Sets distance_middle.
     * <p>
     * distance_middle
     *
     * @param distance_middle distance_middle
     */
    public void setDistance_middle(String distance_middle) {
        this.distance_middle = distance_middle;
    }

    /**
     * Gets distance_far.
     *
     * @return Value distance_far
     */
    public String getDistance_far() {
        return distance_far;
    }

    /**
     * Sets distance_far.
     * <p>
     * distance_far
     *
     * @param distance_far distance_far
     */
    public void setDistance_far(String distance_far) {
        this.distance_far = distance_far;
    }

    /**
     * Gets distance_no.
     *
     * @return Value distance_no
     */
    public String getDistance_no() {
        return distance_no;
    }

    /**
     * Sets distance_no.
     * <p>
     * distance_no
     *
     * @param distance_no distance_no
     */
    public void setDistance_no(String distance_no) {
        this.distance_no = distance_no;
    }

    /**
     * Gets serialversionuid.
     *
     * @return Value serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Instantiates a new Constellation result d.
     *
     * @param id              id
     * @param relation_name   relation_name
     * @param assessment      assessment
     * @param distance_close  distance_close
     * @param distance_middle distance_middle
     * @param distance_far    distance_far
     * @param distance_no     distance_no
     */
    public ConstellationResultD(Integer id, String relation_name, String assessment, String distance_close, String distance_middle, String distance_far, String distance_no) {
        this.id = id;
        this.relation_name = relation_name;
        this.assessment = assessment;
        this.distance_close = distance_close;
        this.distance_middle = distance_middle;
        this.distance_far = distance_far;
        this.distance_no = distance_no;
    }

    /**
     * Instantiates a new Constellation result d.
     */
    public ConstellationResultD() {
    }
}
