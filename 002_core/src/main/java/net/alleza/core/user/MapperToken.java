package net.alleza.core.user;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.alleza.api.user.Token;
import net.alleza.core.user.model.TokenInt;

/**
 * Mapper from TokenInt to api Token objects.
 */
public abstract class MapperToken {
  /**
   * Method to map a token internal object to api object.
   *
   * @param from Internal token.
   * @return Api token.
   */
  public static Token mapToken(TokenInt from) {
    Token to = new Token();
    to.setId(from.getId());
    to.setRight(from.getRight());
    to.setExpires(from.getExpires());
    to.setResourceType(from.getResourceType());
    to.setResourceId(from.getResourceId());
    to.setName(from.getName());
    return to;
  }

  /**
   * Method to map all token internal objects to api objects.
   *
   * @param from List of internal tokens.
   * @return List of api tokens.
   */
  public static List<Token> mapTokens(Collection<TokenInt> from) {
    return from.stream().map(MapperToken::mapToken).collect(Collectors.toList());
  }
}
