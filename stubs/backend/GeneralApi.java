// Part of the backend stand-in (see BackendServer): about-us and feedback endpoints.
package backend;

import java.util.HashMap;
import java.util.Map;

class GeneralApi {

    /** Feedback texts longer than the app's counter shows are refused. */
    static final int FEEDBACK_MAX_LENGTH = 140;
    /** How many feedback texts one user may send in all. */
    static final int FEEDBACK_MAX_COUNT = 20;

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("aboutOur", call -> new HashMap<>(store.settings));

        server.on("userFeedback", call -> {
            Store.User user = call.user();
            String content = call.string("content").trim();
            if (content.isEmpty()) throw new BackendServer.ApiError(1, "请输入反馈内容");
            Map<String, Object> result = new HashMap<>();
            if (content.length() > FEEDBACK_MAX_LENGTH) {
                result.put("stateCode", 11);
                result.put("stateMsg", "反馈内容不能超过" + FEEDBACK_MAX_LENGTH + "字");
            } else if (user.feedback.size() >= FEEDBACK_MAX_COUNT) {
                result.put("stateCode", 12);
                result.put("stateMsg", "您的反馈已达" + FEEDBACK_MAX_COUNT + "条，我们会尽快处理");
            } else {
                user.feedback.add(content);
                result.put("stateCode", 10);
                result.put("stateMsg", "已收到您的第" + user.feedback.size() + "条反馈");
            }
            return result;
        });
    }
}
