package app.model.response;

import app.user.Member;

/**
 * Reply carrying the logged-in member (login, token refresh).
 */
public class UserResponse extends DmItemResponse<Member> {
}
