<%@ include file="/WEB-INF/views/console/header.jspf" %>
<h1>Hibernate second-level cache</h1>
<p>Hits <c:out value="${secondLevelCacheHitCount}"/>, misses <c:out value="${secondLevelCacheMissCount}"/>, puts <c:out value="${secondLevelCachePutCount}"/>
  (<a href="hibernateEhcache_clearStats">clear</a>)</p>
<table border="1">
  <tr><th>Region</th><th>Hits</th><th>Misses</th><th>Puts</th><th>Elements in memory</th></tr>
  <c:forEach items="${slcRegionsStats}" var="r">
    <tr><td><c:out value="${r.key}"/></td><td><c:out value="${r.value.hitCount}"/></td><td><c:out value="${r.value.missCount}"/></td><td><c:out value="${r.value.putCount}"/></td><td><c:out value="${r.value.elementCountInMemory}"/></td></tr>
  </c:forEach>
</table>
</body></html>
