/*
 * Turns any ClaraException thrown by a controller that carries the XapiRestController annotation
 * into an HTTP response. The status comes from the exception's status parameter, or is 500 when
 * that parameter is blank. Each failure is logged with the user and URL, at error level with the
 * stack trace for 500 and at info level otherwise. The body is the exception message as UTF-8
 * plain text, or is empty.
 */
package org.melroria.xnatx.plugins.clara.rest;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.melroria.framework.annotations.XapiRestController;
import org.melroria.xdat.XDAT;
import org.melroria.xft.security.UserI;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice(annotations = XapiRestController.class)
public class ClaraXapiRestControllerAdvice {
	@ExceptionHandler(ClaraException.class)
	public ResponseEntity<?> handleClaraException(final HttpServletRequest request, final ClaraException exception) {
		final String     message     = exception.getMessage();
		// The parameter is cast to String and passed to the enum's valueOf, so it must be a
		// constant name such as NOT_FOUND; a value like 404 throws IllegalArgumentException.
		final String     statusValue = (String) exception.getParameter("status");
		final HttpStatus status      = StringUtils.isNotBlank(statusValue) ? HttpStatus.valueOf(statusValue) : DEFAULT_ERROR_STATUS;

		final UserI  userDetails = XDAT.getUserDetails();
		final String username    = userDetails != null ? userDetails.getUsername() : "unauthenticated user";
		// When the request has no path info, string concatenation appends the text null to the
		// servlet path.
		final String requestUri  = request.getServletPath() + request.getPathInfo();
		if (status == HttpStatus.INTERNAL_SERVER_ERROR) {
			// The exception is passed as the last argument with no placeholder of its own, so
			// SLF4J logs its stack trace.
			log.error("HTTP status 500: Request by user {} to URL {} caused an internal server error", username, requestUri, exception);
		} else {
			// The class name and the message fill adjacent placeholders with no separator between
			// them.
			log.info("HTTP status {}: Request by user {} to URL {} caused an exception of type {}{}", status, username, requestUri, exception.getClass().getName(), StringUtils.defaultIfBlank(message, ""));
		}

		final ResponseEntity.BodyBuilder builder = ResponseEntity.status(status);
		// Content length counts UTF-8 bytes rather than characters, so a message of é has length
		// 2; a blank message yields an empty body with no content type.
		return StringUtils.isBlank(message) ?
		       builder.contentLength(0).build() :
		       builder.contentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8)).contentLength(message.getBytes(StandardCharsets.UTF_8).length).body(message);
	}

	private static final Logger     log                  = LoggerFactory.getLogger(ClaraXapiRestControllerAdvice.class);
	private static final HttpStatus DEFAULT_ERROR_STATUS = HttpStatus.INTERNAL_SERVER_ERROR;
}
