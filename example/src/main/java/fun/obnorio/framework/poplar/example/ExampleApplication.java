/*
 * Starts the Spring Boot example host, whose component scan picks up the controllers, hooks and
 * listeners in the packages below this one.
 */
package fun.obnorio.framework.poplar.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：引入各模块并承担宿主应用的部分
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
