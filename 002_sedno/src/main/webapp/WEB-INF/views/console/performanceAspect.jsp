<%@ include file="/WEB-INF/views/console/header.jspf" %>
<h1>Performance of the back-end beans</h1>
<p><a href="performanceAspect?showMethods=false">per bean</a> | <a href="performanceAspect?showMethods=true">per method</a> |
   <a href="performanceAspect_clearStats?showMethods=${showMethods}">clear</a></p>
<pre><c:out value="${allBackendBeansFacetAsString}"/></pre>
</body></html>
