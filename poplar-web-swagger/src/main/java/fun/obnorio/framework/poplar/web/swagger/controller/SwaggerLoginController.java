/*
 * Serves GET /swagger-login by forwarding server-side to the static swagger-login.html page, so
 * the browser's URL stays unchanged.
 */
package fun.obnorio.framework.poplar.web.swagger.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 接口文档登录页
 */
@Controller
public class SwaggerLoginController {

    @GetMapping("/swagger-login")
    public String login() {
        return "forward:/swagger-login.html";
    }
}
