/*
 * Holds one city's name and code as text, so a code keeps any leading zeros and must be parsed by
 * the caller if a number is needed.
 */
package cn.branolor.app.model.jsonfilemodel;

/**
 * A city of an Area.
 */
public class Subarea {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
