package nhome;

import run.AppDriver;
import run.Session;

/** Login, then the new UI switched on as a person does it: legacy settings, «Новый интерфейс», «Включено». */
final class NewUi {
    private NewUi() {}

    static void loginAndSwitchOn(AppDriver app, String user, String password) {
        Session.login(app, user, password);
        Session.switchOnNewUi(app);
    }

    /** The same with a token login. */
    static void tokenLoginAndSwitchOn(AppDriver app, String token) {
        Session.tokenLogin(app, token);
        Session.switchOnNewUi(app);
    }
}
