/*
 * Result object whose message is fixed at construction, while servedBy and checked stay null and
 * false until the result filters set them.
 */
package fun.obnorio.framework.poplar.example.hub;

/**
 * 示例结果，servedBy与checked由结果过滤器填写
 */
public class ExampleResp {

    /**
     * The field is final, so filters can add to the result but cannot change its message.
     */
    private final String message;

    private String servedBy;

    private boolean checked;

    public ExampleResp(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getServedBy() {
        return servedBy;
    }

    public void setServedBy(String servedBy) {
        this.servedBy = servedBy;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
