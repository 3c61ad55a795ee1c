<%@ include file="/WEB-INF/views/console/header.jspf" %>
<h1>Admin console</h1>
<c:if test="${not empty sessionScope.admin_console_msgBuf}"><pre><c:out value="${sessionScope.admin_console_msgBuf}"/></pre></c:if>
<h2>Environment</h2>
<pre><c:out value="${dbConfDesc}"/></pre>
<table border="1"><c:forEach items="${envParams}" var="e"><tr><td><c:out value="${e.key}"/></td><td><c:out value="${e.value}"/></td></tr></c:forEach></table>
<h2>Daemons</h2>
<pre>Indexer: <c:out value="${indexerInfo}"/>
Work processing: <c:out value="${workProcessingDaemonInfo}"/>
Quartz: <c:out value="${quartzAssistantInfo}"/></pre>
<c:forEach items="core,other" var="group">
<h2><c:out value="${group}"/> tools</h2>
<table border="1">
  <tr><th>Tool</th><th>Status</th><th>Last output</th><th>Run</th></tr>
  <c:forEach items="${group == 'core' ? coreTools : otherTools}" var="t">
    <tr><td><c:out value="${t.key}"/>: <c:out value="${t.value.name}"/><br/><small><c:out value="${t.value.additionalInfo}"/></small></td>
      <td><c:out value="${t.value.status}"/><br/><small><c:out value="${t.value.lastExceptionDesc}"/></small></td>
      <td><pre><c:out value="${t.value.lastOutput}"/></pre></td>
      <td><form action="execute" method="post"><input type="hidden" name="beanName" value="<c:out value='${t.key}'/>"/>
        <input type="text" name="arg" title="<c:out value='${t.value.argDesc}'/>"/> <c:out value="${t.value.argDesc}"/> <input type="submit" value="Run"/></form></td></tr>
  </c:forEach>
</table>
</c:forEach>
</body></html>
