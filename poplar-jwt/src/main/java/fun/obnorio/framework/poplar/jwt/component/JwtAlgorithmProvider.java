/*
 * Supplies an auth0 JWT Algorithm, so implementations choose the signing scheme and key.
 */
package fun.obnorio.framework.poplar.jwt.component;

import com.auth0.jwt.algorithms.Algorithm;

public interface JwtAlgorithmProvider {

	Algorithm getAlgorithm();
	
}
