/*
 * Overrides the standard Spring MVC handling of framework exceptions so that each case sets the
 * matching HTTP status and renders the view named error. Every override follows the same pattern.
 * It sets the status, adds an Allow or Accept header where the exception supplies one, and then
 * returns errorView, whose model holds an ErrorResponse built from the exception message.
 * Client-side problems such as missing parameters, binding failures, type mismatches or unreadable
 * bodies map to 400. Conversion and message-writing failures map to 500.
 */
package pl.edu.sybeto.sedno.pubdata.error;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

public class SpringExceptionResolver extends DefaultHandlerExceptionResolver {

    @Override
    protected ModelAndView handleNoSuchRequestHandlingMethod(NoSuchRequestHandlingMethodException ex,
            HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {

        // No handler method for the request is reported as 404.
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // A wrong HTTP method gives 405. The Allow header lists the methods the handler accepts
        // joined with a comma and space, e.g. GET, POST, and is left out when the exception
        // reports none.
        response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        String[] supportedMethods = ex.getSupportedMethods();
        if (supportedMethods != null) {
            response.setHeader("Allow", StringUtils.arrayToDelimitedString(supportedMethods, ", "));
        }
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleHttpMediaTypeNotSupported(HttpMediaTypeNotSupportedException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // An unsupported request content type gives 415. The Accept header lists the types that
        // would be accepted and is omitted when that list is null or empty.
        response.setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
        List<MediaType> mediaTypes = ex.getSupportedMediaTypes();
        if (!CollectionUtils.isEmpty(mediaTypes)) {
            response.setHeader("Accept", MediaType.toString(mediaTypes));
        }
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleHttpMediaTypeNotAcceptable(HttpMediaTypeNotAcceptableException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // No representation matches what the client's Accept header asks for, so the response is
        // 406.
        response.setStatus(HttpServletResponse.SC_NOT_ACCEPTABLE);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleMissingServletRequestParameter(MissingServletRequestParameterException ex,
        HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {

            // A required request parameter, such as q on the search API, was absent.
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleServletRequestBindingException(ServletRequestBindingException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // Other failures to bind request data are treated as client errors.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleConversionNotSupported(ConversionNotSupportedException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // A conversion that is not supported at all is a server-side problem, hence 500 rather
        // than 400.
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleTypeMismatch(TypeMismatchException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // A parameter that cannot be converted, such as page=abc for an int, is a client error.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // The request body could not be read into the handler's argument.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleHttpMessageNotWritable(HttpMessageNotWritableException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // A failure while writing the response body is a server error.
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleMethodArgumentNotValidException(MethodArgumentNotValidException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // Validation of a request-body argument failed.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    @Override
    protected ModelAndView handleMissingServletRequestPartException(MissingServletRequestPartException ex, HttpServletRequest request,
        HttpServletResponse response, Object handler) throws IOException {

        // A required multipart part was missing from the request.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return errorView(ex);
    }

    /**
     * Builds the view named error with one model entry, also keyed error, so the view receives the
     * same ErrorResponse shape that the search controller's handler returns. A null exception
     * message is carried as is.
     */
    private static ModelAndView errorView(Exception ex) {
        return new ModelAndView("error", Collections.singletonMap("error", new ErrorResponse(ex.getMessage())));
    }

}
