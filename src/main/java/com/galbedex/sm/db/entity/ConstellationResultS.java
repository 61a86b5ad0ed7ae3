package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The type Constellation result s.
 */
@DatabaseTable(tableName = "db_consResult_s")
public class ConstellationResultS implements Serializable {
    /**
     * ORMLite assigns this id on insert, so leave it null for new rows.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String name;//星座名称
    @DatabaseField
    private String explain;//解释说明
    @DatabaseField
    private String mean;//星座含义
    @DatabaseField
    private String ben_fate;//本体命运
    @DatabaseField
    private String fate;//优势命运
    @DatabaseField
    private String character;//性格描述
    @DatabaseField
    private String cause;//事业财运
    @DatabaseField
    private String fortune;//爱情运势
    @DatabaseField
    private String marriage;//婚姻
    @DatabaseField
    private String healthy;//健康
    /**
     * Changing this id breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -6783377014711619602L;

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
     * Gets name.
     *
     * @return Value name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     * <p>
     * name
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets explain.
     *
     * @return Value explain
     */
    public String getExplain() {
        return explain;
    }

    /**
     * Sets explain.
     * <p>
     * explain
     *
     * @param explain explain
     */
    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * Gets mean.
     *
     * @return Value mean
     */
    public String getMean() {
        return mean;
    }

    /**
     * Sets mean.
     * <p>
     * mean
     *
     * @param mean mean
     */
    public void setMean(String mean) {
        this.mean = mean;
    }

    /**
     * Gets ben_fate.
     *
     * @return Value ben_fate
     */
    public String getBen_fate() {
        return ben_fate;
    }

    /**
     * Sets ben_fate.
     * <p>
     * ben_fate
     *
     * @param ben_fate ben_fate
     */
    public void setBen_fate(String ben_fate) {
        this.ben_fate = ben_fate;
    }

    /**
     * Gets fate.
     *
     * @return Value fate
     */
    public String getFate() {
        return fate;
    }

    /**
     * Sets fate.
     * <p>
     * fate
     *
     * @param fate fate
     */
    public void setFate(String fate) {
        this.fate = fate;
    }

    /**
     * Gets character.
     *
     * @return Value character
     */
    public String getCharacter() {
        return character;
    }

    /**
     * Sets character.
     * <p>
     * character
     *
     * @param character character
     */
    public void setCharacter(String character) {
        this.character = character;
    }

    /**
     * Gets cause.
     *
     * @return Value cause
     */
    public String getCause() {
        return cause;
    }

    /**
     * Sets cause.
     * <p>
     * cause
     *
     * @param cause cause
     */
    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * Gets fortune.
     *
     * @return Value fortune
     */
    public String getFortune() {
        return fortune;
    }

    /**
     * Sets fortune.
     * <p>
     * fortune
     *
     * @param fortune fortune
     */
    public void setFortune(String fortune) {
        this.fortune = fortune;
    }

    /**
     * Gets marriage.
     *
     * @return Value marriage
     */
    public String getMarriage() {
        return marriage;
    }

    /**
     * Sets marriage.
     * <p>
     * marriage
     *
     * @param marriage marriage
     */
    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    /**
     * Gets healthy.
     *
     * @return Value healthy
     */
    public String getHealthy() {
        return healthy;
    }

    /**
     * Sets healthy.
     * <p>
     * healthy
     *
     * @param healthy healthy
     */
    public void setHealthy(String healthy) {
        this.healthy = healthy;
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
     * Instantiates a new Constellation result s.
     */
    public ConstellationResultS() {
    }

    /**
     * Instantiates a new Constellation result s.
     *
     * @param id        id
     * @param name      name
     * @param explain   explain
     * @param mean      mean
     * @param ben_fate  ben_fate
     * @param fate      fate
     * @param character character
     * @param cause     cause
     * @param fortune   fortune
     * @param marriage  marriage
     * @param healthy   healthy
     */
    public ConstellationResultS(Integer id, String name, String explain, String mean,
                                String ben_fate, String fate, String character, String cause,
                                String fortune, String marriage, String healthy) {
        // Passing a non-null id here makes an insert use that id rather than a generated one.
        this.id = id;
        this.name = name;
        this.explain = explain;
        this.mean = mean;
        this.ben_fate = ben_fate;
        this.fate = fate;
        this.character = character;
        this.cause = cause;
        this.fortune = fortune;
        this.marriage = marriage;
        this.healthy = healthy;
    }
}
