/*
 * Converts a parsed JWT claim set into a caller-chosen type T.
 */
package auth.jwt;

import com.nimbusds.jwt.JWTClaimsSet;

public interface ClaimsMapper<T> {

    /**
     * 将token中的JWTClaimsSet转换为目标对象
     */
    T map(JWTClaimsSet claims);
}
