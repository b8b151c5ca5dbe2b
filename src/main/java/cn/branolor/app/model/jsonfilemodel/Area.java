package cn.branolor.app.model.jsonfilemodel;

import java.util.List;

/**
 * A province of the area files in assets (personcitycode.json, bankcitycode.json):
 * {"name", "code", "children": [{"name", "code"}]}. Codes are numeric text.
 */
public class Area {

    private String name;
    private String code;
    private List<Subarea> children;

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

    public List<Subarea> getChildren() {
        return children;
    }

    public void setChildren(List<Subarea> children) {
        this.children = children;
    }
}
