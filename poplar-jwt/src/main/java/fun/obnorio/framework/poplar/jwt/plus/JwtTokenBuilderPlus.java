/*
 * A callback that receives the mutable auth0 JWTCreator.Builder, so implementations can add claims
 * to it in place.
 */
package fun.obnorio.framework.poplar.jwt.plus;

import com.auth0.jwt.JWTCreator;

public interface JwtTokenBuilderPlus {
	
	/**
	 * 在JWT签发前增加自定义声明信息
	 * @param builder
	 */
	void beforeBuild(JWTCreator.Builder builder);
	
}
