// Plain stand-in of the share service, written so the app runs here: the platform a share went
// to, known by its name ("Wechat", "QQ", ...).
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
